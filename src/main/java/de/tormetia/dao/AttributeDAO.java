/*
 * Reads and writes attribute records through MyBatis. Each public method opens its own SqlSession
 * from the shared factory, runs one mapped statement from the Attribute namespace and closes the
 * session in a finally block. Lookups return a list, which is empty when nothing matches, or a
 * single record, which is null when nothing matches. Update, insert and delete commit before
 * closing so their change is kept. No session outlives a call, so two calls never share a
 * transaction: a delete followed by an insert gives two separate commits.
 */
package de.tormetia.dao;

import de.tormetia.model.MAttribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * The factory is the only state, so one instance can serve every call. Statement ids are plain
 * strings, so a misspelt id fails only at run time, when MyBatis cannot find the mapped statement.
 */
public class AttributeDAO {
    private SqlSessionFactory sqlSessionFactory;

    public AttributeDAO(SqlSessionFactory sqlSessionFactory) {
        this.sqlSessionFactory = sqlSessionFactory;
    }
    
    public List<MAttribute> selectAll() {
        // openSession() with no arguments gives a session without auto-commit. Reads need no
        // commit, and the close in finally releases the session even when the query throws.
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MAttribute> mAttributes = session.selectList("Attribute.getAll");
            return mAttributes;
        } finally {
            session.close();
        }
    }
    
    public MAttribute selectById(int id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            // selectOne returns null when no row matches and throws if more than one row comes
            // back, so the statement must select by a unique key.
            MAttribute mAttribute = (MAttribute) session.selectOne("Attribute.getById", id);
            return mAttribute;
        } finally {
            session.close();
        }
    }
    
    public MAttribute selectByMetaAttributeAndMutantObjectId(int maId, int mutantId) {
        SqlSession session = sqlSessionFactory.openSession();
        // The map keys must match the parameter names the mapped statement refers to; a mapped
        // statement takes a single parameter object, so the two ids travel together in this map.
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("metaAttributeId", maId);
        paramMap.put("mutantId", mutantId);
        try {
            MAttribute mAttribute = (MAttribute) session.selectOne("Attribute.getByMetaAttributeAndMutantObjectId", paramMap);
            return mAttribute;
        } finally {
            session.close();
        }
    }
        
    public MAttribute selectByMetaAttributeAndMutantConnectionId(int maId, int mutantId) {
        SqlSession session = sqlSessionFactory.openSession();
        Map<String,Object> paramMap = new HashMap<>();
        // The connection id is passed under the key mutantId, the same key the object lookup uses,
        // so only the statement id tells the two queries apart.
        paramMap.put("metaAttributeId", maId);
        paramMap.put("mutantId", mutantId);
        try {
            MAttribute mAttribute = (MAttribute) session.selectOne("Attribute.getByMetaAttributeAndMutantConnectionId", paramMap);
            return mAttribute;
        } finally {
            session.close();
        }
    }
    
    public List<MAttribute> selectByMutantObjectId(int id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MAttribute> mAttributes = session.selectList("Attribute.getByMutantObjectId", id);
            return mAttributes;
        } finally {
            session.close();
        }
    }
    
    public List<MAttribute> selectVisibleByNodeId(int id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MAttribute> mAttributes = session.selectList("Attribute.getByNodeId", id);
            return mAttributes;
        } finally {
            session.close();
        }
    }
    
    public List<MAttribute> selectByMetaAttributeToGraphicsId(int id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MAttribute> mAttributes = session.selectList("Attribute.getByMetaAttributeToGraphicsId", id);
            return mAttributes;
        } finally {
            session.close();
        }
    }
    
    public List<MAttribute> selectByMutantConnectionId(int id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MAttribute> mAttributes = session.selectList("Attribute.getByMutantConnectionId", id);
            return mAttributes;
        } finally {
            session.close();
        }
    }

    public List<MAttribute> selectVisibleByEdgeId(int id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MAttribute> mAttributes = session.selectList("Attribute.getByEdgeId", id);
            return mAttributes;
        } finally {
            session.close();
        }
    }

    public void update(MAttribute mAttribute) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.update("Attribute.update", mAttribute);
            // Without this commit, close would discard the update; if the statement throws, commit
            // is skipped and the change is not kept.
            session.commit();
        } finally {
            session.close();
        }
    }

    public void insert(MAttribute mAttribute) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.insert("Attribute.insert", mAttribute);
            session.commit();
        } finally {
            session.close();
        }
    }
    
    public void delete(int id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.delete("Attribute.deleteById", id);
            session.commit();
        } finally {
            session.close();
        }
    }
}
