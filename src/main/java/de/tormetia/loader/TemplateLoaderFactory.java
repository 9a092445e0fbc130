/*
 * Hands out a new SQL-backed loader factory on every call, so callers depend only on the
 * interface.
 */
package de.tormetia.loader;

public class TemplateLoaderFactory {

	public static ITemplateLoaderFactory createFactory() {
		return new SqlTemplateLoaderFactory();
	}

}
