package de.tormetia.dao;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Creates an in-memory HSQLDB database the way Main.initDB does (schema, view_model, then the
 * templates below the working directory) and returns its MyBatis factory. sql.Sql is not part of
 * the test build, so its import rules are repeated here: placeholders replaced, statements split
 * at every ';', '--' comment lines dropped.
 */
final class TestDatabase {

    /** The values of config/Constants.placeholders. */
    private static final Map<String, String> PLACEHOLDERS = Map.of(
            "${GMO}", "General Modeling Objects",
            "${GMO_VIEW_GENERAL}", "General View",
            "${GMO_VIEW_TRANSFORMATION}", "Transformation View",
            "${CURRENT_MODEL}", "0");

    private static final String[] FILES = { "de/tormetia/db/schema_hsql.sql", "de/tormetia/db/view_model.sql",
            "templates/general/template.sql", "templates/process/template.sql" };

    private static final AtomicInteger COUNT = new AtomicInteger();

    private TestDatabase() {
    }

    /** A new database on every call (the factories are cached per URL). */
    static SqlSessionFactory create() throws IOException, SQLException {
        String url = "jdbc:hsqldb:mem:daotest" + COUNT.incrementAndGet() + ";";
        // the connection stays open, like the one of sql.Sql, so the database lives on
        Connection conn = DriverManager.getConnection(url, "SA", "");
        for (String file : FILES) {
            String text = file.startsWith("de/")
                    ? new String(Resources.getResourceAsStream(file).readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Paths.get(file));
            for (Map.Entry<String, String> ph : PLACEHOLDERS.entrySet()) {
                text = text.replace(ph.getKey(), ph.getValue());
            }
            try (Statement st = conn.createStatement()) {
                for (String sql : text.split(";")) {
                    sql = sql.replaceAll("--[^\\n]*\\n", "").trim();
                    if (!sql.isEmpty()) {
                        st.executeUpdate(sql);
                    }
                }
            }
        }
        return new MyBatisConnectionFactory("org.hsqldb.jdbc.JDBCDriver", url, "SA", "").getSqlSessionFactory();
    }
}
