/*
 * Tracks the selection state of the tool buttons for the whole application in static fields: a map
 * from each group to its selected permanent buttons, one active single-use button, and a shift-key
 * flag. A button's click handler passes the button to add, which acts on the button's status.
 * Exclusive groups keep one selected button, multiple groups toggle membership, single use
 * replaces the active button, and instant use only releases it. Any permanent selection made
 * through add also clears the active button.
 */
package de.tormetia.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ButtonStatus {

	// group => buttons of the group
	private static Map<EButtonGroup, List<DynamicButton>> buttons = new LinkedHashMap<EButtonGroup, List<DynamicButton>>();
	/**
	 * Single-use button that is currently armed; null when there is none.
	 */
	private static DynamicButton activeButton;
	private static boolean shiftKeyDown = false;
	
	/**
	 * True if the active button is in the group, or if the group has a list in the map, even an
	 * empty one.
	 */
	public static Boolean contains(EButtonGroup group) {

		if (activeButton != null && activeButton.getGroup() == group) {
			return true;
		}

		return buttons.containsKey(group);
	}
	
	public static Boolean contains(DynamicButton button) {
		if (activeButton != null && activeButton == button) {
			return true;
		}
		
		// search the button in all group lists
		for (List<DynamicButton> groupButtons : buttons.values()) {
			if (groupButtons.contains(button)) {
				return true;
			}
		}
		return false;
	}
	
	public static void add(DynamicButton button) {
		EButtonGroup group = button.getGroup();

		// Every click resets the shift flag, whatever the button's status.
		ButtonStatus.setShiftKeyDown(false);
		List<DynamicButton> list = null;

		switch (button.getStatus()) {
		
		case EXCLUSIVE_PERMANENT_USE:
			if (contains(group)) {
				list = ButtonStatus.get(group);
				
				// check for existing button in list
				if (!list.contains(button)) {
					// remove all previous selected buttons
					int listSize = list.size();
                    DynamicButton dynButton;
					// Removing an item shifts the later items left, so i and listSize step back to
					// check the same index again. For example, list [A, B] with new button C: A
					// goes at i=0 and i becomes -1, then B goes at the next i=0, and C is added to
					// the empty list.
					for (int i = 0; i < listSize; i++) {
						dynButton = list.get(i);
						if (!dynButton.getActionCommand().equals(button.getActionCommand())) {
							dynButton.setSelected(false);
							list.remove(dynButton);
							--i;
							--listSize;
						}
					}
					
					// select the new one
					button.setSelected(true);
					list.add(button);
				}
			} else {
				// button is not in context of a group
				list = new ArrayList<DynamicButton>();
				list.add(button);
				buttons.put(button.getGroup(), list);
				// select the new one
				button.setSelected(true);
			}
			// reset the active button
			clearActiveButton();
			break;
			
		case MULTIPLE_PERMANENT_USE:
			// Toggles the button: one already in the group list is deselected and removed,
			// otherwise it is selected and appended.
			if (contains(group)) {
				list = ButtonStatus.get(group);
				
				// check for existing button in list
				if (!list.contains(button)) {
					// select it
					button.setSelected(true);
					list.add(button);
				} else {
					// switch it off
					button.setSelected(false);
					list.remove(button);
				}
			} else {
				list = new ArrayList<DynamicButton>();
				list.add(button);
				buttons.put(button.getGroup(), list);
				// select the new one
				button.setSelected(true);
			}
			// reset the active button
			clearActiveButton();
			break;
			
		// Only the previous active button is released; selections held in the group map stay as
		// they are.
		case SINGLE_USE:
			// clear previous button selection
			if (activeButton != null) {
				activeButton.setSelected(false);
				activeButton.setBorderPainted(false);
			}
			
			// select the new one
			button.setSelected(true);
			button.setBorderPainted(true);
			activeButton = button;
			break;
			
		case INSTANT_USE:
			clearActiveButton();
			break;
			
		}
	}
	
	public static List<DynamicButton> remove(DynamicButton button) {

		// The active single-use button has no map entry, so it is only released. Any other button
		// drops its whole group list, which is returned.
		if (activeButton == button) {
			clearActiveButton();
			ButtonStatus.setShiftKeyDown(false);
			return null;
		} else {
			return buttons.remove(button.getGroup());
		}
	}

	public static int size() {
		return buttons.size();
	}
	
	public static Boolean isSetActiveCommand() {
		// False when there is no active button or when its action command is empty.
		return (activeButton != null ? !activeButton.getActionCommand().isEmpty() : false);
	}
	

	public static void clearActiveButton() {
		if (activeButton != null) {
			activeButton.setSelected(false);
			activeButton.setBorderPainted(false);
		}
		
		activeButton = null;
	}
	
	public static List<DynamicButton> get(EButtonGroup key) {
		// Returns null both for an empty map and for a group that has no entry.
		if (buttons.size() > 0) {
			return buttons.get(key);
		}
		
		return null;
	}
	
	public static DynamicButton getActiveButton() {
		return activeButton;
	}
	
	public static void setActiveButton(DynamicButton activeButton) {
		ButtonStatus.activeButton = activeButton;
	}

	public static boolean isShiftKeyDown() {
		return shiftKeyDown;
	}

	public static void setShiftKeyDown(boolean shiftKeyDown) {
		ButtonStatus.shiftKeyDown = shiftKeyDown;
	}
}
