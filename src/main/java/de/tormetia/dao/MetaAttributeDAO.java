/*
 * Gives access to meta-attribute definitions through the MetaAttribute mapped statements.
 * Definitions are found by int id, unique id or name, or listed as those still unused for a mutant
 * and type. Every method opens its own session, runs one statement and closes the session in
 * finally. Update, insert and delete commit before closing.
 */
package de.tormetia.dao;

import de.tormetia.model.MMetaAttribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

public class MetaAttributeDAO {
    private SqlSessionFactory sqlSessionFactory;

    public MetaAttributeDAO(SqlSessionFactory sqlSessionFactory) {
        this.sqlSessionFactory = sqlSessionFactory;
    }
    
    public List<MMetaAttribute> selectAll() {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MMetaAttribute> mMetaAttributes = session.selectList("MetaAttribute.getAll");
            return mMetaAttributes;
        } finally {
            session.close();
        }
    }
    
    public MMetaAttribute selectById(int id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            MMetaAttribute mMetaAttribute = (MMetaAttribute) session.selectOne("MetaAttribute.getById", id);
            return mMetaAttribute;
        } finally {
            session.close();
        }
    }
    
    /**
     * This lookup uses a string unique id, separate from the int id. selectOne returns null if
     * nothing matches and throws if the statement returns several rows.
     */
    public MMetaAttribute selectByUniqueId(String uniqueId) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            MMetaAttribute mMetaAttribute = (MMetaAttribute) session.selectOne("MetaAttribute.getByUniqueId", uniqueId);
            return mMetaAttribute;
        } finally {
            session.close();
        }
    }
    
    /**
     * The name lookup also uses selectOne, so two meta attributes with the same name make this
     * call throw rather than pick one.
     */
    public MMetaAttribute selectByName(String name) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            MMetaAttribute mMetaAttribute = (MMetaAttribute) session.selectOne("MetaAttribute.getByName", name);
            return mMetaAttribute;
        } finally {
            session.close();
        }
    }

    /**
     * The method name mentions the type but the statement id getUnusedByMutantId does not; both
     * values still reach the statement in the map, under the keys id and type.
     */
    public List<MMetaAttribute> selectUnusedByMutantIdAndType(int id, String type) {
        SqlSession session = sqlSessionFactory.openSession();
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("id", id);
        paramMap.put("type", type);
        try {
            List<MMetaAttribute> mMetaAttributes = session.selectList("MetaAttribute.getUnusedByMutantId", paramMap);
            return mMetaAttributes;
        } finally {
            session.close();
        }
    }
    
    public void update(MMetaAttribute mMetaAttribute) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.update("MetaAttribute.update", mMetaAttribute);
            session.commit();
        } finally {
            session.close();
        }
    }

    public void insert(MMetaAttribute mMetaAttribute) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.insert("MetaAttribute.insert", mMetaAttribute);
            session.commit();
        } finally {
            session.close();
        }
    }
    
    /**
     * Runs deleteById in its own session and commit, separate from any AttributeDAO call a caller
     * makes before or after.
     */
    public void delete(int id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.delete("MetaAttribute.deleteById", id);
            session.commit();
        } finally {
            session.close();
        }
    }
}
