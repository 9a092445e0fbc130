/*
 * Reads every metamodel row from the database through MetaModelDAO and registers each name in the
 * static MetaModelList, paired with its lowercase form. The session factory comes from Main at
 * load time, not at construction.
 */
package de.tormetia.loader;

import de.tormetia.cache.MetaModelList;
import de.tormetia.dao.MetaModelDAO;
import de.tormetia.main.Main;
import de.tormetia.model.MMetaModel;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;

public class SqlMetaModelListLoader implements IMetaModelListLoader {
	public SqlMetaModelListLoader() {
		// The empty file name is only passed along and is never read.
		this("");
	}

	public SqlMetaModelListLoader(String file) {
		// the file is not used, entries come from the database
	}

	@Override
	public void load() {
		SqlSessionFactory sqlSessionFactory = Main.getSqlFactory();
		MetaModelDAO metaModelDAO = new MetaModelDAO(sqlSessionFactory);
		List<MMetaModel> mMetaModels = metaModelDAO.selectAll();
		for (MMetaModel mMetaModel : mMetaModels) {
			MetaModelList.add(mMetaModel.getName(), mMetaModel.getName()
					.toLowerCase());
		}
	}
}
