/*
 * Builds template SQL with TemplateBuilder.createContent from two node images, one edge image and
 * one view, imports it into a test database and loads the meta model back through the template
 * loader, checking its author, shape paths and view. The content is then built again as an edit of
 * the same meta model, which must reuse the stored ids and write version 2. Main's SQL factory
 * points at the test database only around the calls that read through it and is restored
 * afterwards.
 */
package de.tormetia.util.io;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.Test;

import de.tormetia.cache.MetaModel;
import de.tormetia.cache.View;
import de.tormetia.dao.GraphicDAO;
import de.tormetia.dao.MetaModelDAO;
import de.tormetia.dao.TestDatabase;
import de.tormetia.gui.metamodel.ViewData;
import de.tormetia.loader.TemplateLoaderFactory;
import de.tormetia.main.Main;
import de.tormetia.sql.Sql;

/**
 * The template.sql the meta model wizard writes is read back by the loaders, and editing the meta
 * model keeps its ids.
 */
class TemplateBuilderTest {

    @Test
    void writtenTemplateLoadsBackAndAnEditKeepsItsIds() throws Exception {
        Map<String, String> nodes = new LinkedHashMap<String, String>();
        nodes.put("/tmp/wiz/box.svg", "Box");
        nodes.put("/tmp/wiz/ring.png", "Ring");
        Map<String, String> edges = Map.of("/tmp/wiz/arrow.svg", "Arrow");
        ViewData view = new ViewData(1);
        view.setName("Box View");
        // The view holds the box and the arrow but not the ring, so the loaded view lists only
        // Box.
        view.getNodes().put("/tmp/wiz/box.svg", props());
        view.getEdges().put("/tmp/wiz/arrow.svg", props());
        // An empty first argument builds a new meta model; the edit below passes the existing name
        // there. The author's semicolon comes back as a comma, and the apostrophe has to survive
        // the SQL quoting.
        String content = TemplateBuilder.createContent("", "Sample Kit", "O'Neil; QA", nodes, edges, List.of(view));

        // imported as MetaModelWizard.finish does: Sql.initDatabase -> importSqlFile(file, false)
        Sql db = TestDatabase.load();
        Path file = Files.createTempFile("template", ".sql");
        Files.writeString(file, content);
        db.importSqlFile(file.toString(), false);
        SqlSessionFactory f = TestDatabase.factory(db);

        // the loaders read through Main's factory
        SqlSessionFactory old = Main.getDb() == null ? null : Main.getSqlFactory();
        Main.setSqlFactory(f);
        MetaModel mm;
        try {
            mm = TemplateLoaderFactory.createFactory().createMetaModelLoader("Sample Kit", "").load();
        } finally {
            Main.setSqlFactory(old);
        }
        assertEquals("O'Neil, QA", mm.getAuthor());
        // Shape paths are the lower-cased meta model name, nodes or edges, and the file's base
        // name without extension: /tmp/wiz/ring.png gives sample kit/nodes/ring.
        assertEquals(Map.of("sample kit/nodes/box", "Box", "sample kit/nodes/ring", "Ring"), mm.getNodes());
        assertEquals(Map.of("sample kit/edges/arrow", "Arrow"), mm.getEdges());
        View v = mm.get("Box View");
        // The view's file is its name in lower case with an underscore for the space.
        assertEquals("box_view", v.getFile());
        assertEquals(Map.of("sample kit/nodes/box", "Box"), v.getNodes());
        assertEquals(Map.of("sample kit/edges/arrow", "Arrow"), v.getEdges());

        // editing reads the old rows through Main's factory: same ids, next version
        String mmId = new MetaModelDAO(f).selectByName("Sample Kit").getId();
        String boxId = new GraphicDAO(f).selectByPath("sample kit/nodes/box").getId();
        Main.setSqlFactory(f);
        String edited;
        try {
            edited = TemplateBuilder.createContent("Sample Kit", "Sample Kit", "QA", nodes, edges, List.of(view));
        } finally {
            Main.setSqlFactory(old);
        }
        // The edited content must reuse the meta model id with the new author and version 2.
        assertTrue(edited.contains("VALUES ('" + mmId + "', 'Sample Kit', 'QA', 2);"), edited);
        assertTrue(edited.contains("VALUES ('" + boxId + "', '" + mmId + "', 'Box',"), edited);
        db.shutdown();
        Files.delete(file);
    }

    private static Properties props() {
        Properties p = new Properties();
        p.put("isLabeled", true);
        p.put("hText Align", 2);
        p.put("vText Align", 3);
        return p;
    }
}
