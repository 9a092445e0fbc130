package de.tormetia.dao;

import de.tormetia.model.MModel;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Model access. Reads return a new list per call, and writes commit in the same session that ran
 * them.
 */
public class ModelDAO {

	private SqlSessionFactory sqlSessionFactory;

	public ModelDAO(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}

	/**
	 * Read all Model entries
	 * @return All Model as a list
	 */
	public List<MModel> selectAll() {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			List<MModel> m = session.selectList("Model.getAll");
			return m;
		} finally {
			session.close();
		}
	}
	
	/**
	 *  Returns the Model entry with the given ID
	 * @param id
	 * @return Model m
	 */
	public MModel selectById(int id) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			MModel m = session.selectOne("Model.getById", id);
			return m;
		 } finally {
			session.close();
		}
	}	

	/**
	 *  Returns all Model entries with the given project ID
	 * @param id
	 * @return List models
	 */
	public List<MModel> selectByProjectId(int id) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Matches on project id. A project without models gives an empty list rather than
			// null.
			List<MModel> models = session.selectList("Model.getByProjectId", id);
			return models;
		 } finally {
			session.close();
		}
	}	
	
	/**
	 *  Returns all Model entries with the given view ID
	 * @param viewId
	 * @return List with MModels
	 */
	public List<MModel> selectByViewId(String viewId) {
		// The mapped statement takes a model object rather than a plain string, so the view id is
		// carried in an otherwise empty MModel.
		MModel m = new MModel();
		m.setViewId(viewId);
		SqlSession session = sqlSessionFactory.openSession();
		try {
			List<MModel> models = session.selectList("Model.getByViewId", m);
			return models;
		 } finally {
			session.close();
		}		
	}	
	
	/**
	 *  Returns the Model entry with the given name
	 * @param name
	 * @return Model m
	 */
	public MModel selectByName(String name) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Returns null when no model has this name, and throws if the name matches more than
			// one model.
			MModel m = session.selectOne("Model.getByName", name);
			return m;
		 } finally {
			session.close();
		}
	}
	
	/**
	 * Read an already existing MModel entry from database.<br>
	 * Possible use: fill out a new MModel object and initialize it with an existing database entry.
	 * @param m
	 * @return MModel object with data of the found database entry
	 */
	public MModel selectByModel(MModel m) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Matches on whichever fields of m the mapped statement reads. Returns null when
			// nothing matches and throws on several matches.
			MModel foundModel = session.selectOne("Model.getByModel", m);
			return foundModel;
		 } finally {
			session.close();
		}		
	}
	
	/**
	 * Updates the given m entry (MModel) in the database.
	 * @param m
	 */
	public void update(MModel m) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.update("Model.update", m);
			// The commit is required because the session does not auto commit; closing first would
			// drop the update.
			session.commit();
		 } finally {
			session.close();
		}
	}
	
	/**
	 * Insert the given m entry (MModel) to the database.
	 * @param m
	 */
	public void insert(MModel m) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.insert("Model.insert", m);
			session.commit();
		 } finally {
			session.close();
		}
	}
	
	/**
	 * Deletes the m entry (MModel) with the given ID and its node, edge and label items, their attributes and
	 * connections from the database.
	 * @param id
	 */
	public void delete(int id) {	
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.delete("Model.deleteLabelItems", id);
			session.delete("Model.deleteAttributeVisibilities", id);
			session.delete("Model.deleteAttributes", id);
			session.delete("Model.deleteMutantConnections", id);
			session.delete("Model.deleteNodeItems", id);
			session.delete("Model.deleteEdgeItems", id);
			session.delete("Model.deleteById", id);
			session.commit();
		} finally {
			session.close();
		}
	}
	
}
