package de.tormetia.dao;

import de.tormetia.model.MProject;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Project access with integer ids. Lookups by name use selectOne.
 */
public class ProjectDAO {

	private SqlSessionFactory sqlSessionFactory;
	
	public ProjectDAO(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}
	/**
	 * Read all Project entries
	 * @return All Project as a list
	 */
	public List<MProject> selectAll() {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			List<MProject> pList = session.selectList("Project.getAll");
			return pList;
		 } finally {
			session.close();
		}
	}	
	
	/**
	 * Returns the Project entry with the given ID
	 * @param id
	 * @return Project pm
	 */
	public MProject selectById(int id) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			MProject pm = session.selectOne("Project.getById", id);
			return pm;
		 } finally {
			session.close();
		}
	}
	
	/**
	 * Returns the Project entry with the given name
	 * @param name
	 * @return Project pm
	 */
	public MProject selectByName(String name) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Returns null when no project has this name. More than one match throws, so project
			// names are treated as unique.
			MProject pm = session.selectOne("Project.getByName", name);
			return pm;
		 } finally {
			session.close();
		}
	}
	
	/**
	 *  Updates the given pm entry (MProject) in the database.
	 * @param pm
	 */
	public void update(MProject pm) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.update("Project.update", pm);
			// Required because the session does not auto commit. If update throws, this line is
			// skipped.
			session.commit();
		 } finally {
			session.close();
		}
	}
	
	/**
	 * Insert the given pm entry (MProject) to the database.
	 * @param pm
	 */
	public void insert(MProject pm) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.insert("Project.insert", pm);
			session.commit();
		 } finally {
			session.close();
		}
	}
	
	/**
	 * Deletes the pm entry (MProject) with the given ID from the database.
	 * @param id
	 */
	public void delete(int id) {	
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// A missing id deletes nothing and still commits without error.
			session.delete("Project.deleteById", id);
			session.commit();
		} finally {
			session.close();
		}
	}	
	
}
