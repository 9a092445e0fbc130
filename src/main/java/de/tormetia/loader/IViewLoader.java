/*
 * Fills the View handed to its factory; load reports nothing back.
 */
package de.tormetia.loader;

public interface IViewLoader {

	void load();

}
