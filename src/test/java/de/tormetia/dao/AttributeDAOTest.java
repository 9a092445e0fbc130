/*
 * Round trips a meta attribute, attribute values and attribute visibility through their DAOs on a
 * fresh test database. Each step uses the id given by the step before, so the order of calls
 * matters.
 */
package de.tormetia.dao;

import static org.junit.jupiter.api.Assertions.*;

import de.tormetia.model.MAttribute;
import de.tormetia.model.MAttributeVisibility;
import de.tormetia.model.MMetaAttribute;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.Test;

/**
 * Round trips of meta attributes, attribute values and their visibility in items.
 */
class AttributeDAOTest {

    @Test
    void attributesOfAMutantObjectAndTheirVisibility() throws Exception {
        SqlSessionFactory f = TestDatabase.create();
        MetaAttributeDAO metaDAO = new MetaAttributeDAO(f);
        // the id given to the constructor is never stored
        MMetaAttribute owner = new MMetaAttribute(77, "u1", "Owner", "Text");
        metaDAO.insert(owner);
        // The first insert into a fresh database gets id 1, not the 77 passed in.
        assertEquals(1, owner.getId());
        metaDAO.insert(new MMetaAttribute(0, "u2", "Cost", "Text"));

        AttributeDAO dao = new AttributeDAO(f);
        MAttribute a = new MAttribute(0, owner.getId(), 42, 0, 0, "Alice");
        dao.insert(a);
        assertEquals("Alice", dao.selectByMetaAttributeAndMutantObjectId(owner.getId(), 42).getValue());
        // With the value of object 42 stored for Owner, Cost is the only unused meta attribute for
        // type "n", while for "e" both still count as unused.
        assertEquals("Cost", metaDAO.selectUnusedByMutantIdAndType(42, "n").get(0).getName());
        assertEquals(2, metaDAO.selectUnusedByMutantIdAndType(42, "e").size());

        AttributeVisibilityDAO visDAO = new AttributeVisibilityDAO(f);
        MAttributeVisibility vis = new MAttributeVisibility(a.getId(), 7, 0);
        visDAO.insert(vis);
        // The same visibility is inserted twice, but only one row is stored.
        visDAO.insert(vis);
        assertEquals(1, visDAO.selectAll().size());
        // Visibility for id 7 is returned for node 7 but not for edge 7.
        assertEquals(1, dao.selectVisibleByNodeId(7).size());
        assertTrue(dao.selectVisibleByEdgeId(7).isEmpty());
        visDAO.delete(vis);
        assertNull(visDAO.select(vis));

        a.setValue("Bob");
        dao.update(a);
        assertEquals("Bob", dao.selectById(a.getId()).getValue());
        dao.delete(a.getId());
        assertTrue(dao.selectByMutantObjectId(42).isEmpty());
        // After the delete, the same object is inserted again and its value can be read by its old
        // id.
        dao.insert(a);
        assertEquals("Bob", dao.selectById(a.getId()).getValue());
    }
}
