/*
 * Static cache of meta models loaded from XML templates, keyed by id and sorted by key. add reads
 * a template file only once per key, and later lookups return the cached instance.
 */
package de.tormetia.cache;

import de.tormetia.config.Constants;
import de.tormetia.loader.IMetaModelLoader;
import de.tormetia.loader.TemplateLoaderFactory;

import java.io.File;
import java.util.TreeMap;

public class MetaModelList {

    //<Id, MetaModel(xml)>
	private static TreeMap<String, MetaModel> templates = new TreeMap<String, MetaModel>();

	public static MetaModel get(String key) {
		return templates.get(key);
	}
	
	public static MetaModel remove(String key) {
		return templates.remove(key);
	}

	/**
	 * The item name gives both the folder and the file: item 'sample' reads TEMPLATE_PATH +
	 * 'sample' + separator + 'sample.xml'.
	 */
	public static void add(String key, String item) {

		// A key that is already present is kept even if a different item is passed, so no file is
		// read.
		if (!templates.containsKey(key)) {

			// load the template from xml file
			IMetaModelLoader tplLoader = TemplateLoaderFactory.createFactory().createMetaModelLoader(key, Constants.TEMPLATE_PATH + item + File.separator + item + ".xml");

			// template loaded from file
			MetaModel metaModel = tplLoader.load();

			// put in static map
		  	templates.put(key, metaModel);
		}
	}

	/**
	 * Although it is an instance method, it lists the shared static map, one line per key.
	 */
	@Override
	public String toString() {
		String content = "";
		for (String key : templates.keySet()) {
			
			MetaModel metaModel = templates.get(key);
			content += "\n" + key + " => " + metaModel.toString();
		}
		return content;
	}

	public static TreeMap<String, MetaModel> getTemplates() {
		return templates;
	}

	public static void setTemplates(TreeMap<String, MetaModel> templates) {
		MetaModelList.templates = templates;
	}
}
