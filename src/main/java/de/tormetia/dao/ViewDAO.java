package de.tormetia.dao;

import de.tormetia.model.MView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * View access. View ids and meta model ids are both strings.
 */
public class ViewDAO {

	private SqlSessionFactory sqlSessionFactory;

	public ViewDAO(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}

	/**
	 * Read all View entries
	 * @return All View as a list
	 */
	public List<MView> selectAll() {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			List<MView> vList = session.selectList("View.getAll");
			return vList;
		 } finally {
			session.close();
		}
	}	
	
	/**
	 * Returns the View entry with the given ID
	 * @param id
	 * @return View vm
	 */
	public MView selectById(String id) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			MView vm = session.selectOne("View.getById", id);
			return vm;
		 } finally {
			session.close();
		}
	}
	
	/**
	 * Returns the View entry with the given metamodel.name and view.name.
	 * @param metaModelName, viewName
	 * @return View vm
	 */
	public MView selectByMetaModelNameAndViewName(String metaModelName, String viewName) {
		SqlSession session = sqlSessionFactory.openSession();
		// Both names go into one map, and the keys metaModelName and viewName must match the names
		// used in the mapped statement.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("metaModelName", metaModelName);
		paramMap.put("viewName", viewName);
		try {
			// Returns null if no view matches the pair, and throws if several do.
			MView vm = session.selectOne("View.getByMetaModelNameAndViewName", paramMap);
			return vm;
		 } finally {
			session.close();
		}		
	}	
	
	/**
	 *  Returns the View entry with the given name.
	 * @param name
	 * @return View vm
	 */
	public MView selectByName(String name) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Looks up by view name alone, so a name found in several views makes selectOne throw.
			// selectByMetaModelNameAndViewName narrows the match.
			MView vm = session.selectOne("View.getByName", name);
			return vm;
		 } finally {
			session.close();
		}
	}
	
	/**
	 *  Returns the View entries with the given metaModelId.
	 * @param metaModelId
	 * @return List<MView> vm
	 */
	public List<MView> selectByMetaModelId(String metaModelId) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Returns an empty list when the meta model has no views.
			List<MView> vList = session.selectList("View.getByMetaModelId", metaModelId);
			return vList;
		 } finally {
			session.close();
		}
	}
	
	/**
	 *  Returns the View entries with the given metamodel name.
	 * @param metaModelName
	 * @return List<MView> vm
	 */
	public List<MView> selectByMetaModelName(String metaModelName) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Matches on the meta model's name, not its id; selectByMetaModelId serves the id
			// case.
			List<MView> vList = session.selectList("View.getByMetaModelName", metaModelName);
			return vList;
		 } finally {
			session.close();
		}
	}
	
	/**
	 *  Updates the given vm entry (MView) in the database.
	 * @param vm
	 */
	public void update(MView vm) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.update("View.update", vm);
			session.commit();
		 } finally {
			session.close();
		}		
	}	
	
	/**
	 * Insert the given vm entry (MView) to the database.
	 * @param vm
	 */
	public void insert(MView vm) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.insert("View.insert", vm);
			session.commit();
		 } finally {
			session.close();
		}	
	}
	
	/**
	 * Deletes the vm entry (MView) with the given ID from the database.
	 * @param id
	 */
	public void delete(String id) {	
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Commits straight away in its own transaction, separate from any other delete.
			session.delete("View.deleteById", id);
			session.commit();
		} finally {
			session.close();
		}
	}	
	
}
