/*
 * Round trips the project, models, views and properties through their DAOs, each on a fresh test
 * database. Each test inserts, reads, updates and deletes in that order, and checks every step
 * with a second query.
 */
package de.tormetia.dao;

import static org.junit.jupiter.api.Assertions.*;

import de.tormetia.model.MModel;
import de.tormetia.model.MProject;
import de.tormetia.model.MProperty;
import de.tormetia.model.MView;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.Test;

/**
 * Round trips of the project, its models, views and properties.
 */
class ProjectModelDAOTest {

    @Test
    void projectIsStoredAsIdOne() throws Exception {
        ProjectDAO dao = new ProjectDAO(TestDatabase.create());
        // The project is inserted with id 1 set explicitly, for the meta model "process".
        dao.insert(new MProject(1, "process", "Demo", "", "", "draft", "1", "", "", "", "", "me", "", "", "", "", "", null));
        MProject p = dao.selectById(1);
        assertEquals("process", p.getMetaModelId());
        p.setName("Renamed");
        dao.update(p);
        // After the rename, the project is found by its new name with the same id.
        assertEquals(1, dao.selectByName("Renamed").getId());
        dao.delete(1);
        assertNull(dao.selectById(1));
    }

    @Test
    void modelGetsIdsFromOneAndIsFoundByProjectNameAndView() throws Exception {
        ModelDAO dao = new ModelDAO(TestDatabase.create());
        MModel m = model("Flow");
        dao.insert(m);
        assertEquals(1, m.getId());
        // A probe model with the same project, view and name, but without an id, finds the stored
        // one; another name finds nothing.
        assertEquals(1, dao.selectByModel(model("Flow")).getId());
        assertNull(dao.selectByModel(model("Other")));
        assertEquals(1, dao.selectByViewId("process_view_process").size());
        m.setDescription("changed");
        dao.update(m);
        assertEquals("changed", dao.selectById(1).getDescription());
        dao.delete(1);
        // After the delete, project 1 has no models left.
        assertTrue(dao.selectByProjectId(1).isEmpty());
    }

    @Test
    void viewsAndPropertiesRoundTrip() throws Exception {
        SqlSessionFactory f = TestDatabase.create();
        ViewDAO views = new ViewDAO(f);
        // The view's id "abc" is set explicitly, since views are later selected and deleted by
        // that id.
        views.insert(new MView("abc", "process", "My View", "me", 1, null, false));
        // The lookup uses the meta model's name "Process", not the id "process", so it goes
        // through the meta model loaded from the templates.
        MView v = views.selectByMetaModelNameAndViewName("Process", "My View");
        assertFalse(v.isGlobal());
        v.setAuthor("you");
        views.update(v);
        assertEquals("you", views.selectById("abc").getAuthor());
        views.delete("abc");
        assertNull(views.selectByName("My View"));

        PropertyDAO props = new PropertyDAO(f);
        // Properties are keyed by their name string.
        props.insert(new MProperty("project.last-used-model", "3"));
        MProperty p = props.select("project.last-used-model");
        p.setValue("4");
        props.update(p);
        // Relies on this property being the first in selectAll of a fresh database.
        assertEquals("4", props.selectAll().get(0).getValue());
        props.delete("project.last-used-model");
        assertNull(props.select("project.last-used-model"));
    }

    private static MModel model(String name) {
        MModel m = new MModel();
        m.setProjectId(1);
        m.setViewId("process_view_process");
        m.setName(name);
        return m;
    }
}
