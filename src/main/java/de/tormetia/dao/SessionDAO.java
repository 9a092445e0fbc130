package de.tormetia.dao;

import de.tormetia.model.MModel;
import de.tormetia.model.Session;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Access to application Session rows. SqlSession is the MyBatis database session, a different
 * thing despite the similar name.
 */
public class SessionDAO {

	private SqlSessionFactory sqlSessionFactory;

	public SessionDAO(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}

	/**
	 * Read all Session entries
	 * @return All Session entries as a list
	 */
	public List<MModel> selectAll() {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			List<MModel> pList = session.selectList("Session.getAll");
			return pList;
		 } finally {
			session.close();
		}
	}	
	
	/**
	 *  Returns the Session entry with the given ID
	 * @param id
	 * @return Session s
	 */
	public Session selectById(int id) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Returns null when no session row has this id, and throws if several rows match.
			Session s = session.selectOne("Session.getById", id);
			return s;
		 } finally {
			session.close();
		}
	}	
	
	/**
	 * Insert the given Session entry to the database.
	 * @param s
	 */
	public void insert(Session s) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.insert("Session.insert", s);
			// The commit makes the insert persist; closing without it would discard the insert.
			session.commit();
		 } finally {
			session.close();
		}		
	}
	
	/**
	 * Deletes the Session entry with the given ID from the database.
	 * @param id
	 */
	public void delete(int id) {	
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Deleting an unknown id changes nothing and raises no error here.
			session.delete("Session.deleteById", id);
			session.commit();
		} finally {
			session.close();
		}	
	}	
	
}
