package de.tormetia.core.eventhandling;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.ListenerList;

/**
 * Singleton class for managing events and listeners
 *
 */
public final class EventManager {

	private static final EventManager INSTANCE = new EventManager();
	
	public static synchronized EventManager getInstance() {
		return INSTANCE;
	}
	
	private EventManager() {}

	/** the map containing listeners and event types */
	private final transient Map<EEventType, ListenerList> listeners = Collections
			.synchronizedMap(new HashMap<EEventType, ListenerList>());

	/**
	 * method for adding listeners to the EventManager. a listener can be added
	 * to different event types
	 * 
	 * @param listener
	 *            the IListener interface of the listener that should be added
	 * @param listenerEventTypes
	 *            the event types
	 */
	public synchronized void addListener(final IListener listener,
			final EEventType... listenerEventTypes) {
		ListenerList list;

		// With no event types given, nothing is registered.
		for (final EEventType type : listenerEventTypes) {
			if (!listeners.containsKey(type)) {
				// IDENTITY compares listeners with ==; adding the same listener to a type twice
				// has no effect, so it is notified once per event.
				list = new ListenerList(ListenerList.IDENTITY);
				list.add(listener);
				listeners.put(type, list);
			} else {
				listeners.get(type).add(listener);
			}
		}
	}

	/**
	 * removes a listener from specific event types
	 * 
	 * @param listener
	 *            the listener that has to be removed
	 * @param listenerEventTypes
	 *            the event types the listener is associated with
	 */
	public synchronized void removeListener(final IListener listener,
			final EEventType... listenerEventTypes) {
		for (final EEventType type : listenerEventTypes) {
			if (listeners.containsKey(type)) {
				listeners.get(type).remove(listener);

				// An emptied list is dropped, so the type leaves the map and fireEvent skips it.
				if (listeners.get(type).isEmpty()) {
					listeners.remove(type);
				}
			}
		}
	}

	/**
	 * removes a listener from all event types it is associated to
	 * 
	 * @param listener
	 *            the listener that has to be removed
	 */
	public synchronized void removeListenerFromAllEvents(final IListener listener) {
		// Walks every event type; types the listener was never registered for are left unchanged.
		for (final EEventType type : EEventType.values()) {
			if (listeners.containsKey(type)) {
				listeners.get(type).remove(listener);

				if (listeners.get(type).isEmpty()) {
					listeners.remove(type);
				}
			}
		}
	}

	/** fires an event and passes certain arguments to its listeners */
	public void fireEvent(final EEventType eventType, final Object... arguments) {
		final ListenerList list = listeners.get(eventType);
		if (list != null) {
			// getListeners returns a snapshot, so listeners added or removed during dispatch do
			// not affect this round. Listeners run synchronously on the caller's thread in
			// registration order.
			final Object[] oListeners = list
					.getListeners();

			for (final Object element : oListeners) {
				final IListener listener = (IListener) element;
				listener.update(eventType, arguments);
			}
		}
	}

}
