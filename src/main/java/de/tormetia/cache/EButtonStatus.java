/*
 * Click behaviour a button gets in ButtonStatus.add, from one-shot use to a toggled permanent
 * selection.
 */
package de.tormetia.cache;

public enum EButtonStatus {

	INSTANT_USE, SINGLE_USE, EXCLUSIVE_PERMANENT_USE, MULTIPLE_PERMANENT_USE
}
