package de.tormetia.core.eventhandling;

/**
 * Interface IListener to generalize listener
 *
 */
public interface IListener {

	/**
	 * Updates the listener instance when a certain event occurs
	 * 
	 * @param etype
	 *            the type of the event
	 * @param arguments
	 *            the arguments passed to the listener
	 */
	void update(EEventType etype, Object... arguments);
}
