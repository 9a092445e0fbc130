package de.tormetia.dao;

import de.tormetia.model.MProperty;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Properties are addressed by their key string rather than by a numeric id.
 */
public class PropertyDAO {

	private SqlSessionFactory sqlSessionFactory;
	
	public PropertyDAO(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}

	/**
	 * Read all Property entries
	 * @return All Property as a list
	 */
	public List<MProperty> selectAll() {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			List<MProperty> pList = session.selectList("Property.getAll");
			return pList;
		 } finally {
			session.close();
		}
	}
	
	/**
	 * Returns the Property entry with the given key (name)
	 * @param key 
	 * @return MProperty property
	 */
	public MProperty select(String key) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Returns null when the key is absent, so callers must handle a missing property.
			MProperty p = session.selectOne("Property.get", key);
			return p;
		} finally {
			session.close();
		}
}
	

	/**
	 * Updates the given property entry (MProperty) in the database.
	 * @param property
	 */
	public void update(MProperty property) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.update("Property.update", property);
			session.commit();
		 } finally {
			session.close();
		}
	}	
	
	/**
	 * Insert the given property entry (MProperty) to the database.
	 * @param property
	 */
	public void insert(MProperty property) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Insert and update are separate, and this does not fall back to update when the key
			// already exists.
			session.insert("Property.insert", property);
			session.commit();
		 } finally {
			session.close();
		}
	}
	
	/**
	 * Deletes the property entry (MProperty) with the given key from the database.
	 * @param key
	 */
	public void delete(String key) {	
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// The key identifies the row. The statement id here is Property.delete, not deleteById
			// as in the other DAOs.
			session.delete("Property.delete", key);
			session.commit();
		 } finally {
			session.close();
		}
	}
	
}
