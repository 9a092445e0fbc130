package de.tormetia.loader;

/**
 * Implementations fill the shared metamodel list; load() returns nothing.
 */
public interface IMetaModelListLoader {

	/**
	 * saves all entries to the internal metamodel list
	 */
	void load();

}
