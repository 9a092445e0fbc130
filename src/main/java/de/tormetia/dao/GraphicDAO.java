/*
 * Looks up and stores graphics through the Graphic mapped statements, keyed by a string id or path
 * and filterable by type, meta-model name and view name. Each call opens its own session, runs one
 * statement and closes the session in finally. Update, insert and delete commit before closing.
 */
package de.tormetia.dao;

import de.tormetia.model.MGraphic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

public class GraphicDAO {
    private SqlSessionFactory sqlSessionFactory;

    public GraphicDAO(SqlSessionFactory sqlSessionFactory) {
        this.sqlSessionFactory = sqlSessionFactory;
    }
    
    public List<MGraphic> selectAll() {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MGraphic> mEdges = session.selectList("Graphic.getAll");
            return mEdges;
        } finally {
            session.close();
        }
    }
    
    public List<MGraphic> selectByType(String type) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            List<MGraphic> mGraphics = session.selectList("Graphic.getByType", type);
            return mGraphics;
        } finally {
            session.close();
        }
    }
    
    /**
     * The three filters travel in one map because a mapped statement takes a single parameter; the
     * keys must match the statement's parameter names.
     */
    public List<MGraphic> selectByTypeAndMetaModelNameAndViewName(String type, String metaModelName, String viewName) {
        SqlSession session = sqlSessionFactory.openSession();
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("type", type);
        paramMap.put("metaModelName", metaModelName);
        paramMap.put("viewName", viewName);
        try {
            List<MGraphic> mGraphics = session.selectList("Graphic.getByTypeAndMetaModelNameAndViewName", paramMap);
            return mGraphics;
        } finally {
            session.close();
        }
    }
    
    /**
     * Same as the three-filter lookup but without viewName, and sent to a different statement
     * rather than passing a null viewName.
     */
    public List<MGraphic> selectByTypeAndMetaModelName(String type, String metaModelName) {
        SqlSession session = sqlSessionFactory.openSession();
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("type", type);
        paramMap.put("metaModelName", metaModelName);
        
        try {
            List<MGraphic> mGraphics = session.selectList("Graphic.getByTypeAndMetaModelName", paramMap);
            return mGraphics;
        } finally {
            session.close();
        }
    }
    
    /**
     * Ids in this table are strings; selectOne gives null when no graphic has the id and throws if
     * several do.
     */
    public MGraphic selectById(String id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            MGraphic mGraphic = (MGraphic) session.selectOne("Graphic.getById", id);
            return mGraphic;
        } finally {
            session.close();
        }
    }

    /**
     * The path lookup also uses selectOne, so the statement must yield at most one graphic per
     * path; for example, two graphics sharing a path make this call throw.
     */
    public MGraphic selectByPath(String path) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            MGraphic mGraphic = (MGraphic) session.selectOne("Graphic.getByPath", path);
            return mGraphic;
        } finally {
            session.close();
        }
    }

    public void update(MGraphic mGraphic) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.update("Graphic.update", mGraphic);
            session.commit();
        } finally {
            session.close();
        }
    }

    public void insert(MGraphic mGraphic) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.insert("Graphic.insert", mGraphic);
            session.commit();
        } finally {
            session.close();
        }
    }
    
    /**
     * Deletes only through Graphic.deleteById; GraphicsToViewDAO.deleteByGraphic is a separate
     * call with its own commit.
     */
    public void delete(String id) {
        SqlSession session = sqlSessionFactory.openSession();
        try {
            session.delete("Graphic.deleteById", id);
            session.commit();
        } finally {
            session.close();
        }
    }
}
