/*
 * Abstract factory for three loader kinds: metamodel lists, single metamodels and the views inside
 * a metamodel.
 */
package de.tormetia.loader;

import de.tormetia.cache.View;

public interface ITemplateLoaderFactory {

	IMetaModelListLoader createMetaModelListLoader();

	IMetaModelListLoader createMetaModelListLoader(String file);

	IMetaModelLoader createMetaModelLoader(String metaModel, String file);

	IViewLoader createViewLoader(View view, String viewName, String metaModelName);

}
