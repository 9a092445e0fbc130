package de.tormetia.dao;

import de.tormetia.model.MMetaAttributesToGraphic;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Data access for meta attribute to graphic links. Each method opens its own session and closes it
 * in finally, so no session outlives a call.
 */
public class MetaAttributesToGraphicDAO {

	private SqlSessionFactory sqlSessionFactory;

	public MetaAttributesToGraphicDAO(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}

	/**
	 * Read all MetaAttributesToGraphic entries
	 * @return All MetaAttributesToGraphic as a list
	 */
	public List<MMetaAttributesToGraphic> selectAll() {
		// The statement id must match a mapped statement's namespace and id, and a mismatch only
		// fails at runtime. An empty table yields an empty list, not null.
		SqlSession session = sqlSessionFactory.openSession();
		try {
			List<MMetaAttributesToGraphic> atgList = session.selectList("MetaAttributesToGraphic.getAll");
			return atgList;
		} finally {
			session.close();
		}
	}

	/**
	 * Returns the MetaAttributesToGraphic entry with the given ID.
	 * @param id
	 * @return MetaAttributesToGraphic atg
	 */
	public MMetaAttributesToGraphic selectById(int id) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// selectOne returns null when no row matches and throws when more than one does.
			MMetaAttributesToGraphic atg = session.selectOne("MetaAttributesToGraphic.getById", id);
			return atg;
		} finally {
			session.close();
		}
	}

	/**
	 * Returns all MetaAttributesToGraphic entries that have the given GraphicsToViewId.
	 * @param graphicsToViewId
	 * @return List of MetaAttributesToGraphic
	 */
	public List<MMetaAttributesToGraphic> selectByGraphicsToViewId(String graphicsToViewId) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			List<MMetaAttributesToGraphic> atgList = session.selectList("MetaAttributesToGraphic.getByGraphicsToViewId", graphicsToViewId);
			return atgList;
		} finally {
			session.close();
		}
	}

	/**
	 * Read an already existing MMetaAttributesToGraphic entry from database.<br>
	 * Possible use: fill out a new MMetaAttributesToGraphic object and initialize it with an existing database entry.
	 * @param vtg, MMetaAttributesToGraphic object
	 * @return MMetaAttributesToGraphic object with data of the found database entry.
	 */
	public MMetaAttributesToGraphic select(MMetaAttributesToGraphic vtg) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// The lookup uses whichever fields of vtg the mapped statement reads, so the fields it
			// matches on must be filled in.
			MMetaAttributesToGraphic atg = session.selectOne("MetaAttributesToGraphic.get", vtg);
			return atg;
		} finally {
			session.close();
		}
	}

	/**
	 * Insert the given atg entry (MMetaAttributesToGraphic) to the database.
	 * @param vtg
	 */
	public void insert(MMetaAttributesToGraphic vtg) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.insert("MetaAttributesToGraphic.insert", vtg);
			// The session is opened without auto commit, so the insert only persists here. An
			// exception before this line leaves nothing committed.
			session.commit();
		} finally {
			session.close();
		}
	}

	/**
	 * Deletes the atg entry (MMetaAttributesToGraphic) with the given ID from the database.
	 * @param id
	 */
	public void delete(int id) {	
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.delete("MetaAttributesToGraphic.deleteById", id);
			session.commit();
		} finally {
			session.close();
		}
	}	

}
