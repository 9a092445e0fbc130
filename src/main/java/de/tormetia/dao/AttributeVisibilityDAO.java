/*
 * Manages visibility rows in the AttributeVisibility namespace. Lookups and deletes are keyed
 * either by a whole MAttributeVisibility object or by one node, edge or attribute id. Each method
 * opens a session, runs one mapped statement and closes the session in finally. The writes commit
 * first, so each call is its own transaction.
 */
package de.tormetia.dao;

import de.tormetia.model.MAttributeVisibility;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

public class AttributeVisibilityDAO {
    private SqlSessionFactory sqlSessionFactory;

    public AttributeVisibilityDAO(SqlSessionFactory sqlSessionFactory) {
        this.sqlSessionFactory = sqlSessionFactory;
    }
    
    public List<MAttributeVisibility> selectAll() {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MAttributeVisibility> mEdges = session.selectList("AttributeVisibility.getAll");
            return mEdges;
        } finally {
            session.close();
        }
    }

    /**
     * The object itself is the query parameter, so the mapped statement reads whichever of its
     * properties it needs; selectOne gives null for no match and throws for several.
     */
    public MAttributeVisibility select(MAttributeVisibility obj) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            MAttributeVisibility mEdge = (MAttributeVisibility) session.selectOne("AttributeVisibility.get", obj);
            return mEdge;
        } finally {
            session.close();
        }
    }

    public void insert(MAttributeVisibility mAttributeVisibility) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.insert("AttributeVisibility.insert", mAttributeVisibility);
            session.commit();
        } finally {
            session.close();
        }
    }
    
    /**
     * All rows the statement matches for this node id are removed with one statement and one
     * commit; zero matches deletes nothing and is not an error.
     */
    public void deleteByNode(int id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.delete("AttributeVisibility.deleteByNodeId", id);
            session.commit();
        } finally {
            session.close();
        }
    }
    
    public void deleteByEdge(int id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.delete("AttributeVisibility.deleteByEdgeId", id);
            session.commit();
        } finally {
            session.close();
        }
    }
    
    public void deleteByAttribute(int id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.delete("AttributeVisibility.deleteByAttributeId", id);
            session.commit();
        } finally {
            session.close();
        }
    }
    
    /**
     * Deletes by the fields the mapped statement reads from the given object, unlike the three
     * id-based deletes above.
     */
    public void delete(MAttributeVisibility obj) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.delete("AttributeVisibility.delete", obj);
            session.commit();
        } finally {
            session.close();
        }
    }
}
