/*
 * Supplies the IAbstractFactory used by the GUI data classes.
 */
package de.tormetia.gui.data;

public class GuiFactory {

	public static IAbstractFactory createFactory() {
		return new PrefuseFactory();
	}
	
}
