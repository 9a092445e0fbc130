package de.tormetia.dao;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.ibatis.session.SqlSessionFactory;

import de.tormetia.sql.Hsql;
import de.tormetia.sql.Sql;
import de.tormetia.util.MetaModelUtils;

/**
 * Creates a new database the way Main.initDB does (Hsql of kmodeler.properties, schema, view_model
 * and the templates below the working directory) and returns its MyBatis factory.
 */
public final class TestDatabase {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private TestDatabase() {
    }

    /** A new database on every call (the factories are cached per URL). */
    static SqlSessionFactory create() {
        return factory(load());
    }

    /** A new, connected database holding the schema and the shipped templates. */
    public static Sql load() {
        Sql db = new Hsql("", "daotest" + COUNT.incrementAndGet(), "SA", "");
        db.connect();
        db.initDatabase(MetaModelUtils.getTemplateFiles());
        return db;
    }

    /** The MyBatis factory of the database, as Main.getSqlFactory builds it. */
    public static SqlSessionFactory factory(Sql db) {
        return new MyBatisConnectionFactory(db.driver, db.url, db.userName, db.password).getSqlSessionFactory();
    }
}
