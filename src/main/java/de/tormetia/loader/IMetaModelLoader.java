package de.tormetia.loader;

import de.tormetia.cache.MetaModel;

/**
 * getMetaModel returns what is held, while load fills it first.
 */
public interface IMetaModelLoader {

	/**
	 * @return instantly returns the cached MetaModel instance
	 */
	MetaModel getMetaModel();

	/**
	 * loads the entire metamodel itself and it's respective views
	 * 
	 * @return this loader's MetaModel instance
	 */
	MetaModel load();

}
