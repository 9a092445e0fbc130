package de.tormetia.dao;

import de.tormetia.model.MMetaModel;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Each method uses a fresh session. Write methods commit before closing, and reads never commit.
 */
public class MetaModelDAO {

	private SqlSessionFactory sqlSessionFactory;
	
	public MetaModelDAO(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}

	/**
	 * Read all MetaModel entries
	 * @return All MetaModel as a list
	 */
	public List<MMetaModel> selectAll() {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			List<MMetaModel> mmList = session.selectList("MetaModel.getAll");
			return mmList;
		 } finally {
			session.close();
		}
	}	
	
	/**
	 * Returns the MetaModel entry with the given ID
	 * @param id
	 * @return MetaModel mm
	 */
	public MMetaModel selectById(String id) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Meta model ids are strings here, unlike the integer ids of most other tables.
			// Returns null when the id is missing and throws if several rows match.
			MMetaModel pm = session.selectOne("MetaModel.getById", id);
			return pm;
		 } finally {
			session.close();
		}
	}
	
	/**
	 *  Returns the MetaModel entry with the given name
	 * @param name
	 * @return MetaModel mm
	 */
	public MMetaModel selectByName(String name ) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Returns null when no meta model has this name. More than one match throws, so names
			// are expected to be unique.
			MMetaModel pm = session.selectOne("MetaModel.getByName", name);
			return pm;
		 } finally {
			session.close();
		}
	}	

	/**
	 *  Updates the given mm entry (MMetaModel) in the database.
	 * @param mm
	 */
	public void update(MMetaModel mm) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Without this commit the update is discarded when the session closes.
			session.update("MetaModel.update", mm);
			session.commit();
		 } finally {
			session.close();
		}		
	}	
	
	/**
	 * Insert the given mm entry (MMetaModel) to the database.
	 * @param mm
	 */
	public void insert(MMetaModel mm) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.insert("MetaModel.insert", mm);
			session.commit();
		 } finally {
			session.close();
		}		
	}
	
	/**
	 * Deletes the mm entry (MMetaModel) with the given ID from the database.
	 * @param id
	 */
	public void delete(String id) {	
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.delete("MetaModel.deleteById", id);
			session.commit();
		} finally {
			session.close();
		}	
	}	
	
}
