/*
 * Supplies the database-backed loader for each kind. Every method returns a new instance and
 * passes its arguments straight to the constructor, so file names given here reach loaders that do
 * not read them.
 */
package de.tormetia.loader;

import de.tormetia.cache.View;

public class SqlTemplateLoaderFactory implements ITemplateLoaderFactory {
	public SqlTemplateLoaderFactory() {
	}

	@Override
	public IMetaModelListLoader createMetaModelListLoader() {
		return new SqlMetaModelListLoader();
	}

	@Override
	public IMetaModelListLoader createMetaModelListLoader(String file) {
		return new SqlMetaModelListLoader(file);
	}

	@Override
	public IMetaModelLoader createMetaModelLoader(String metaModel, String file) {
		return new SqlMetaModelLoader(metaModel, file);
	}

	@Override
	public IViewLoader createViewLoader(View view, String viewName,
			String metaModelName) {
		return new SqlViewLoader(view, viewName, metaModelName);
	}
}
