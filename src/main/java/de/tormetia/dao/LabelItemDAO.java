/*
 * Reads and writes label items through the LabelItem mapped statements, finding them by their own
 * id, by a node id or by an edge id. Each method uses a fresh session that is closed in finally.
 * The label writes and the delete commit before closing, so each is a separate transaction.
 */
package de.tormetia.dao;

import de.tormetia.model.MLabelItem;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

public class LabelItemDAO {
    private SqlSessionFactory sqlSessionFactory;

    public LabelItemDAO(SqlSessionFactory sqlSessionFactory) {
        this.sqlSessionFactory = sqlSessionFactory;
    }
    
    public List<MLabelItem> selectAll() {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MLabelItem> mEdges = session.selectList("LabelItem.getAll");
            return mEdges;
        } finally {
            session.close();
        }
    }
    
    /**
     * selectOne returns null for an unknown id and throws if more than one row matches.
     */
    public MLabelItem selectById(int id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            MLabelItem mEdge = (MLabelItem) session.selectOne("LabelItem.getById", id);
            return mEdge;
        } finally {
            session.close();
        }
    }

    
    /**
     * A node with no labels gives an empty list, not null.
     */
    public List<MLabelItem> selectByNodeId(int id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MLabelItem> mEdges = session.selectList("LabelItem.getByNodeId", id);
            return mEdges;
        } finally {
            session.close();
        }
    }
    
    public List<MLabelItem> selectByEdgeId(int id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MLabelItem> mEdges = session.selectList("LabelItem.getByEdgeId", id);
            return mEdges;
        } finally {
            session.close();
        }
    }

    /**
     * The write statements in this namespace are named updateLabel and insertLabel rather than
     * update and insert, so the ids used below must keep those names.
     */
    public void updateLabel(MLabelItem mLabelItem) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.update("LabelItem.updateLabel", mLabelItem);
            session.commit();
        } finally {
            session.close();
        }
    }
    
    public void insertLabel(MLabelItem mLabelItem) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.insert("LabelItem.insertLabel", mLabelItem);
            session.commit();
        } finally {
            session.close();
        }
    }
    

    /**
     * Uncommitted deletes are dropped when the session closes, which is why commit comes first.
     */
    public void delete(int id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.delete("LabelItem.deleteById", id);
            session.commit();
        } finally {
            session.close();
        }
    }
}
