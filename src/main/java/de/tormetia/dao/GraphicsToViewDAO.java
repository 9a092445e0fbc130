/*
 * Maintains the rows that place graphics in views, using the GraphicsToView mapped statements
 * keyed by string view and graphic ids. Each method opens its own session, runs one statement and
 * closes the session in finally. Writes commit first, so each call is a transaction of its own.
 * Entries can be removed one at a time by object, or in bulk by view or by graphic.
 */
package de.tormetia.dao;

import de.tormetia.model.MGraphicsToView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

public class GraphicsToViewDAO {
    private SqlSessionFactory sqlSessionFactory;

    public GraphicsToViewDAO(SqlSessionFactory sqlSessionFactory) {
        this.sqlSessionFactory = sqlSessionFactory;
    }
    
    public List<MGraphicsToView> selectAll() {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MGraphicsToView> mEdges = session.selectList("GraphicsToView.getAll");
            return mEdges;
        } finally {
            session.close();
        }
    }
    
    public MGraphicsToView selectById(String id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            MGraphicsToView mGraphic = (MGraphicsToView) session.selectOne("GraphicsToView.getById", id);
            return mGraphic;
        } finally {
            session.close();
        }
    }
    
    public List<MGraphicsToView> selectByViewId(String viewId) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MGraphicsToView> mEdge = session.selectList("GraphicsToView.getByViewId", viewId);
            return mEdge;
        } finally {
            session.close();
        }
    }
    
    /**
     * The view id and graphic id go into one map for the single-parameter statement. selectOne
     * returns null when the pair is absent and throws if the pair occurs more than once.
     */
    public MGraphicsToView selectByViewAndGraphicId(String viewId, String graphicId) {
        SqlSession session = sqlSessionFactory.openSession();
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("viewId", viewId);
        paramMap.put("graphicId", graphicId);
        try {
            MGraphicsToView mEdge = (MGraphicsToView) session.selectOne("GraphicsToView.getByViewAndGraphicId", paramMap);
            return mEdge;
        } finally {
            session.close();
        }
    }

    /**
     * The entry object is the whole parameter; the mapped statement chooses which of its
     * properties to write and which to match on.
     */
    public void update(MGraphicsToView entry) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.update("GraphicsToView.update", entry);
            session.commit();
        } finally {
            session.close();
        }
    }

    public void insert(MGraphicsToView entry) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.insert("GraphicsToView.insert", entry);
            session.commit();
        } finally {
            session.close();
        }
    }
    
    /**
     * Removes all entries the statement matches for this view id with a single commit; no match
     * deletes nothing and is not an error.
     */
    public void deleteByView(String id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.delete("GraphicsToView.deleteByViewId", id);
            session.commit();
        } finally {
            session.close();
        }
    }
    
    public void deleteByGraphic(String id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.delete("GraphicsToView.deleteByGraphicId", id);
            session.commit();
        } finally {
            session.close();
        }
    }
    
    /**
     * Deletes by the properties the statement reads from the entry object, so the entry must carry
     * the fields that identify the row.
     */
    public void delete(MGraphicsToView entry) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.delete("GraphicsToView.delete", entry);
            session.commit();
        } finally {
            session.close();
        }
    }
}
