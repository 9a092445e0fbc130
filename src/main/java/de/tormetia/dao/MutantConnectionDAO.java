package de.tormetia.dao;

import de.tormetia.model.MMutantConnection;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Access to mutant connections, looked up either by numeric id or by string unique id.
 */
public class MutantConnectionDAO {

	private SqlSessionFactory sqlSessionFactory;

	public MutantConnectionDAO(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}

	/**
	 * Read all MutantConnection entries
	 * @return All MutantConnection as a list
	 */
	public List<MMutantConnection> selectAll() {
		SqlSession session = sqlSessionFactory.openSession();
			try {
				// Returns an empty list, never null, when there are no rows.
				List<MMutantConnection> mcList = session.selectList("MutantConnection.getAll");
				return mcList;
			} finally {
				session.close();
			}
	}

	/**
	 * Returns the MutantConnection entry with the given ID
	 * @param id
	 * @return MutantConnection mc
	 */
	public MMutantConnection selectById(int id) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			MMutantConnection mc = session.selectOne("MutantConnection.getById", id);
			return mc;
		} finally {
			session.close();
		}
	}

	/**
	 *  Returns the MutantConnection entry with the given unique ID
	 * @param uniqueId
	 * @return MutantConnection mc
	 */
	public MMutantConnection selectByUniqueId(String uniqueId) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Lookup by the string unique id. Returns null when it is absent and throws if the id
			// occurs more than once.
			MMutantConnection mc = session.selectOne("MutantConnection.getByUniqueId", uniqueId);
			return mc;
		} finally {
			session.close();
		}
	}	

	/**
	 * Updates the given mc entry (MMutantConnection) in the database.
	 * @param mc
	 */
	public void update(MMutantConnection mc) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.update("MutantConnection.update", mc);
			// Persists the update. If update throws, this line is skipped and nothing is written.
			session.commit();
		 } finally {
			session.close();
		}
	}

	/**
	 * Inserts the given mc entry (MMutantConnection) in the database.
	 * @param mc
	 */
	public void insert(MMutantConnection mc) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.insert("MutantConnection.insert", mc);
			session.commit();
		 } finally {
			session.close();
		}
	}
	
	/**
	 * Deletes the mc entry (MMutantConnection) with the given ID from the database.
	 * @param id
	 */
	public void delete(int id) {	
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Deleting an id that does not exist affects no rows and raises no error here.
			session.delete("MutantConnection.deleteById", id);
			session.commit();
		} finally {
			session.close();
		}
	}	
	
}
