/*
 * Checks the meta models, views and graphics that the template files put into a fresh test
 * database, including that each graphic has its shape file on disk. The tests depend on the
 * templates folder below the working directory.
 */
package de.tormetia.dao;

import static org.junit.jupiter.api.Assertions.*;

import de.tormetia.model.MGraphic;
import de.tormetia.model.MMetaModel;
import de.tormetia.model.MView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.Test;

/**
 * The template files give the meta models the program starts with.
 */
class TemplateDataTest {

    @Test
    void templatesGiveGmoWithItsGeneralView() throws Exception {
        SqlSessionFactory f = TestDatabase.create();
        // The General Modeling Objects meta model comes from the templates, so it is looked up by
        // name.
        MMetaModel gmo = new MetaModelDAO(f).selectByName("General Modeling Objects");
        MView view = new ViewDAO(f).selectByMetaModelNameAndViewName(gmo.getName(), "General View");
        assertEquals(gmo.getId(), view.getMetaModelId());
        // Its General View belongs to it and is global.
        assertTrue(view.isGlobal());

        List<String> paths = new ArrayList<String>();
        // Node ("n") and edge ("e") graphics of the view are gathered into one list.
        for (String type : new String[] { "n", "e" }) {
            for (MGraphic g : new GraphicDAO(f).selectByTypeAndMetaModelNameAndViewName(type, gmo.getName(), view.getName())) {
                paths.add(g.getPath());
            }
        }
        // containsAll also allows further shapes; the full list is shown on failure.
        assertTrue(paths.containsAll(List.of("general/nodes/object", "general/nodes/comment", "general/nodes/label",
                "general/nodes/line", "general/edges/relation", "general/edges/association")), paths.toString());
    }

    @Test
    void everyMetaModelHasViewsAndEveryGraphicItsShapeFile() throws Exception {
        SqlSessionFactory f = TestDatabase.create();
        ViewDAO viewDAO = new ViewDAO(f);
        List<MMetaModel> metaModels = new MetaModelDAO(f).selectAll();
        // At least two meta models are shipped.
        assertTrue(metaModels.size() >= 2);
        for (MMetaModel mm : metaModels) {
            // Each meta model needs a view and at least one node graphic; its name is the failure
            // message.
            assertFalse(viewDAO.selectByMetaModelName(mm.getName()).isEmpty(), mm.getName());
            assertFalse(new GraphicDAO(f).selectByTypeAndMetaModelName("n", mm.getName()).isEmpty(), mm.getName());
        }
        // View.getByName is a selectOne: view names are unique over all templates
        for (MView v : viewDAO.selectAll()) {
            // Each view found by its name must be the same view, with the same id.
            assertEquals(v.getId(), viewDAO.selectByName(v.getName()).getId());
        }
        // a missing shape file hangs the start of the program
        for (MGraphic g : new GraphicDAO(f).selectAll()) {
            assertTrue(new File("templates/" + g.getPath() + ".svg").isFile(), g.getPath());
        }
    }
}
