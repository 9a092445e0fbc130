package de.tormetia.dao;

import de.tormetia.model.MMutantObject;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Access to mutant objects. Every call gets its own session, closed in finally.
 */
public class MutantObjectDAO {

	private SqlSessionFactory sqlSessionFactory;
	
	public MutantObjectDAO(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}

	/**
	 * Read all Mutant Objects
	 * @return All Mutant Objects as a list
	 */
	public List<MMutantObject> selectAll() {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			List<MMutantObject> moList = session.selectList("MutantObject.getAll");
			return moList;
		} finally {
			session.close();
		}
	}
	
	/**
	 * Returns the MutantObject entry with the given ID
	 * @param id
	 * @return MutantObject pm
	 */
	public MMutantObject selectById(int id) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			MMutantObject pm = session.selectOne("MutantObject.getById", id);
			return pm;
		 } finally {
			session.close();
		}
	}
	
	/**
	 *  Returns the MutantObject entry with the given unique ID
	 * @param uniqueId
	 * @return MutantObject pm
	 */
	public MMutantObject selectByUniqueId(String uniqueId ) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Returns null when no mutant object has this unique id; duplicates make selectOne
			// throw.
			MMutantObject pm = session.selectOne("MutantObject.getByUniqueId", uniqueId);
			return pm;
		 } finally {
			session.close();
		}
	}

	/**
	 * Updates the given mo entry (MMutantObject) in the database.
	 * @param mo
	 */
	public void update(MMutantObject mo) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.update("MutantObject.update", mo);
			session.commit();
		 } finally {
			session.close();
		}
	}

	/**
	 * Inserts the given mo entry (MMutantObject) in the database.
	 * @param mo
	 */
	public void insert(MMutantObject mo) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.insert("MutantObject.insert", mo);
			session.commit();
		 } finally {
			session.close();
		}
	}
	
	/**
	 * Deletes the mo entry (MMutantObject) with the given ID from the database.
	 * @param id
	 */
	public void delete(int id) {	
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Takes the numeric id, not the unique id. Callers holding only the unique id must
			// resolve it with selectByUniqueId first.
			session.delete("MutantObject.deleteById", id);
			session.commit();
		} finally {
			session.close();
		}
	}	
	
	/**
	 * Deletes all unused mutant objects.
	 */
	public void deleteUnused() {	
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Which rows count as unused is decided entirely by the mapped statement. This call
			// passes no parameter and commits whatever it deletes.
			session.delete("MutantObject.deleteUnused");
			session.commit();
		} finally {
			session.close();
		}
	}		
	
}
