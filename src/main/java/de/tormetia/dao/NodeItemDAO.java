package de.tormetia.dao;

import de.tormetia.model.MNodeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Access to node items. Several queries take a parameter map whose keys must match the names used
 * in the mapped statements.
 */
public class NodeItemDAO {

	private SqlSessionFactory sqlSessionFactory;

	public NodeItemDAO(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}
	
	/**
	 * Read all NodeItem entries.
	 * @return All NodeItem as a list
	 */
	public List<MNodeItem> selectAll() {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			List<MNodeItem> nList = session.selectList("NodeItem.getAll");
			return nList;
		} finally {
			session.close();
		}
	}

	/**
	 *  Returns the NodeItem entry with the given ID.
	 * @param id
	 * @return NodeItem
	 */
	public MNodeItem selectById(int id) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			MNodeItem ni = session.selectOne("NodeItem.getById", id);
			return ni;
		} finally {
			session.close();
		}
	}

	/**
	 * Returns all NodeItem entries with the given modelId.
	 * @param modelId
	 * @return List<MNodeItem> nodes
	 */
	public List<MNodeItem> selectByModelId(int modelId) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			List<MNodeItem> nodes = session.selectList("NodeItem.getByModelId", modelId);
			return nodes;
		} finally {
			session.close();
		}
	}
	
	/**
	 * Returns all NodeItem entries with the given modelId, without any Comment implementations
	 * @param modelId
	 * @return List<MNodeItem> nodes
	 */
	public List<MNodeItem> selectByModelIdWithoutComments(int modelId) {
		SqlSession session = sqlSessionFactory.openSession();
		// forbiddenDataGroup is fixed to "Comments" and modelId is passed alongside it. Both key
		// names are read by the mapped statement, so renaming one breaks the query.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("modelId", modelId);
		paramMap.put("forbiddenDataGroup", "Comments");
		try {
			List<MNodeItem> nodes = session.selectList("NodeItem.getByModelIdWithoutComments", paramMap);
			return nodes;
		} finally {
			session.close();
		}
	}	

	/**
	 * Read NodeItem entries with a matching modelId and matching graphicId.
	 * @param modelId, graphicId
	 * @return List<MNodeItem> nodes 
	 */
	public List<MNodeItem> selectByModelIdAndGraphicId(int modelId, String graphicId) {
		SqlSession session = sqlSessionFactory.openSession();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The keys modelId and graphicId are the names the mapped statement refers to, and both
		// are sent in one map.
		paramMap.put("modelId", modelId);
		paramMap.put("graphicId", graphicId);
		try {
			List<MNodeItem> nodes = session.selectList("NodeItem.getByModelIdAndGraphicId", paramMap);
			return nodes;
		} finally {
			session.close();
		}
	}	
	
	/**
	 * Returns all NodeItem entries with the given graphicId.
	 * @param graphicId
	 * @return List<MNodeItem> nodes
	 */
	public List<MNodeItem> selectByGraphicId(String graphicId) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			List<MNodeItem> nodes = session.selectList("NodeItem.getByGraphicId", graphicId);
			return nodes;
		} finally {
			session.close();
		}
	}
	
	/**
	 *  Returns the list NodeItem with the mutantObjectId
	 * @param mutantObjectId
	 * @return List<MNodeItem>
	 */
	public List<MNodeItem> selectByMutantObjectId(int mutantObjectId) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			List<MNodeItem> json = session.selectList("NodeItem.getByMutantObjectId", mutantObjectId);
			return json;
		} finally {
			session.close();
		}
	}
	
	/**
	 *  Returns the list NodeItem with the mutantObjectId and modelId
	 * @param moId
	 * @param modelId
	 * @return List<MNodeItem> json
	 */
	public List<MNodeItem> selectByMutantObjectIdAndModelId(int moId, int modelId) {
		// The map is built before the session opens, so nothing here can fail while a session is
		// held.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("moId", moId);
		paramMap.put("modelId", modelId);
		
		
		SqlSession session = sqlSessionFactory.openSession();
		try {
			List<MNodeItem> json = session.selectList("NodeItem.getByMutantObjectIdAndModelId", paramMap);
			return json;
		} finally {
			session.close();
		}
	}
	
	/**
	 * Get the total number of NodeItems that belongs to a specific modelId
	 * @param modelId
	 * @return count
	 */
	public int selectNodeCountByModelId(int modelId) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// The count goes through toString so any numeric result type parses; for example, a
			// Long 42 becomes "42" and then 42. A null result throws NullPointerException, and
			// non-integer text such as "42.0" throws NumberFormatException.
			Integer count = Integer.valueOf(session.selectOne("NodeItem.getNodeCountByModelId", modelId).toString());
			return count;
		 } finally {
			session.close();
		}	
	}
	
	/**
	*  Returns the NodeItem entries with the given parentId.
	* @param parentId
	* @param deepSearch if true return all children and subchildren
			         if false return only the direct children
	* @return List of NodeItem
	*/
	public List<MNodeItem> selectByParentId(int parentId, boolean deepSearch) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Direct children come first, and descendants found by recursion are appended after
			// all of them. Example: parent 1 with children 2 and 3, where 2 has child 4, returns
			// [2, 3, 4].
			List<MNodeItem> nodes = session.selectList("NodeItem.getByParentId", parentId);
			List<MNodeItem> subNodes = new ArrayList<MNodeItem>();
			if(deepSearch) { // search all subchildren 
				for(MNodeItem node : nodes) {
					// Each recursive call opens its own session while this one stays open, so tree
					// depth equals the number of sessions held at once. Parent links must form a
					// tree, because a cycle would recurse without end.
					subNodes.addAll(selectByParentId(node.getId(), true)); // recursive calling
				}
			}
			nodes.addAll(subNodes);
			return nodes;
		} finally {
			session.close();
		}
	}
	
	/**
	 * Updates the given NodeItem entry.
	 * @param nodeItem
	 */
	public void update(MNodeItem nodeItem) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.update("NodeItem.update", nodeItem);
			session.commit();
		 } finally {
			session.close();
		}		
	}
	
	/**
	 * Inserts the given NodeItem entry.
	 * @param nodeItem
	 */
	public void insert(MNodeItem nodeItem) {
		SqlSession session = sqlSessionFactory.openSession();
		try {
			session.insert("NodeItem.insert", nodeItem);
			session.commit();
		 } finally {
			session.close();
		}		
	}
	
	/**
	 * Deletes the NodeItem entry with the given ID from database
	 * @param id
	 */
	public void delete(int id) {	
		SqlSession session = sqlSessionFactory.openSession();
		try {
			// Each call is its own transaction, so deleting several nodes one by one is not
			// atomic.
			session.delete("NodeItem.deleteById", id);
			session.commit();
		} finally {
			session.close();
		}
	}	

}
