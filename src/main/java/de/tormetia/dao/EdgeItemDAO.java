/*
 * Queries and changes edge items through the EdgeItem mapped statements. Edge items can be found
 * by id, model, graphic, mutant connection, shape paths within a view, or incidence to a node or
 * to another edge. Every method follows one pattern: open a session from the factory, run a single
 * statement, commit first if the statement writes, and close the session in finally. Lookups that
 * take several arguments bundle them into a HashMap whose keys the mapped statement refers to by
 * name.
 */
package de.tormetia.dao;

import de.tormetia.model.MEdgeItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

public class EdgeItemDAO {
    private SqlSessionFactory sqlSessionFactory;

    public EdgeItemDAO(SqlSessionFactory sqlSessionFactory) {
        this.sqlSessionFactory = sqlSessionFactory;
    }
    
    public List<MEdgeItem> selectAll() {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MEdgeItem> mEdges = session.selectList("EdgeItem.getAll");
            return mEdges;
        } finally {
            session.close();
        }
    }
    
    public MEdgeItem selectById(int id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            MEdgeItem mEdge = (MEdgeItem) session.selectOne("EdgeItem.getById", id);
            return mEdge;
        } finally {
            session.close();
        }
    }
    
    public List<MEdgeItem> selectByModelId(int modelId) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MEdgeItem> mEdges = session.selectList("EdgeItem.getByModelId", modelId);
            return mEdges;
        } finally {
            session.close();
        }
    }
    
    /**
     * Both filters go into one map because a mapped statement takes a single parameter object;
     * modelId is boxed to Integer on the way in.
     */
    public List<MEdgeItem> selectByModelIdAndGraphicId(int modelId, String graphicId) {
        SqlSession session = sqlSessionFactory.openSession();
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("modelId", modelId);
        paramMap.put("graphicId", graphicId);
        try {
            List<MEdgeItem> mEdges = session.selectList("EdgeItem.getByModelIdAndGraphicId", paramMap);
            return mEdges;
        } finally {
            session.close();
        }
    }
    
    public List<MEdgeItem> selectByGraphicId(String graphicId) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MEdgeItem> mEdge = session.selectList("EdgeItem.getByGraphicId", graphicId);
            return mEdge;
        } finally {
            session.close();
        }
    }
    
    public List<MEdgeItem> selectByMutantConnectionId(int mcId) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MEdgeItem> mEdge = session.selectList("EdgeItem.getByMutantConnectionId", mcId);
            return mEdge;
        } finally {
            session.close();
        }
    }
    
    /**
     * The map is filled before the session opens. isSrcNode is boxed to Boolean and sent as a flag
     * alongside the three path strings. selectOne returns null for no match and throws if several
     * rows match.
     */
    public MEdgeItem selectByEdgeAndSrcShapePath(String viewId, String edgeShapePath, String srcShapePath,
            boolean isSrcNode) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("viewId", viewId);
        paramMap.put("edgeShapePath", edgeShapePath);
        paramMap.put("srcShapePath", srcShapePath);
        paramMap.put("isSrcNode", isSrcNode);
        SqlSession session = sqlSessionFactory.openSession();
        try {
            // Returning inside try still runs the finally block, so the session closes after the
            // result has been read.
            return (MEdgeItem) session.selectOne("EdgeItem.getByEdgeShapePathAndSrcShapePath", paramMap);
        } finally {
            session.close();
        }
    }

    /**
     * Adds the destination path and its flag to the source-path lookup; all six keys must match
     * the names used by getByEdgeAndSrcAndDstShapePath.
     */
    public MEdgeItem selectByEdgeAndSrcAndDstShapePath(String viewId, String edgeShapePath,
            String srcShapePath, String dstShapePath, boolean isSrcNode, boolean isDstNode) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("viewId", viewId);
        paramMap.put("edgeShapePath", edgeShapePath);
        paramMap.put("srcShapePath", srcShapePath);
        paramMap.put("dstShapePath", dstShapePath);
        paramMap.put("isSrcNode", isSrcNode);
        paramMap.put("isDstNode", isDstNode);
        SqlSession session = sqlSessionFactory.openSession();
        try {
            return (MEdgeItem) session.selectOne("EdgeItem.getByEdgeAndSrcAndDstShapePath", paramMap);
        } finally {
            session.close();
        }
    }

    /**
     * Returns the edge items that the getEdgeEdges statement links to the given edge id; an empty
     * list means there are none.
     */
    public List<MEdgeItem> selectIncidentEdgeEdges(int edgeId) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MEdgeItem> mEdges = session.selectList("EdgeItem.getEdgeEdges", edgeId);
            return mEdges;
        } finally {
            session.close();
        }
    }
    
    public List<MEdgeItem> selectIncidentNodeEdges(int nodeId) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MEdgeItem> mEdges = session.selectList("EdgeItem.getNodeEdges", nodeId);
            return mEdges;
        } finally {
            session.close();
        }
    }

    public void update(MEdgeItem mEdge) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.update("EdgeItem.update", mEdge);
            // Commit makes the update permanent; if update throws, commit is skipped and closing
            // the session drops the uncommitted change.
            session.commit();
        } finally {
            session.close();
        }
    }

    public void insert(MEdgeItem mEdge) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.insert("EdgeItem.insert", mEdge);
            session.commit();
        } finally {
            session.close();
        }
    }
    
    /**
     * Only EdgeItem.deleteById runs here. AttributeVisibilityDAO.deleteByEdge is a separate call
     * with its own session and commit, so the two deletes never share a transaction.
     */
    public void delete(int id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.delete("EdgeItem.deleteById", id);
            session.commit();
        } finally {
            session.close();
        }
    }
}
