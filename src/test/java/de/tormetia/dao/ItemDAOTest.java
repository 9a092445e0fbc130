/*
 * Checks the node and edge item DAOs against a fresh test database. The node helper puts every
 * item in model 5 for mutant 42, so the counts by model and mutant cover every node inserted. The
 * tests expect ids to count from one, a deleted item to keep its id when inserted again, and new
 * items to go on after the highest id. The edge test stores two nodes first, so the edge's source
 * and destination ids point at real rows, and then checks the lookups that constraints use.
 */
package de.tormetia.dao;

import static org.junit.jupiter.api.Assertions.*;

import de.tormetia.model.MEdgeItem;
import de.tormetia.model.MNodeItem;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.Test;

/**
 * Round trips of node and edge items, including the re-insert with the old id that undo does.
 */
class ItemDAOTest {

    @Test
    void nodeItemsRoundTripAndKeepTheirIdOnReinsert() throws Exception {
        NodeItemDAO dao = new NodeItemDAO(TestDatabase.create());
        MNodeItem parent = node("process_node_task", 0, null);
        dao.insert(parent);
        assertEquals(1, parent.getId());
        // The event is the child of the first task; the comment node gets the data group
        // "Comments".
        dao.insert(node("process_node_event", parent.getId(), null));
        dao.insert(node("general_node_comment", 0, "Comments"));

        MNodeItem read = dao.selectById(1);
        assertEquals(42, read.getMutantObjectId());
        assertEquals(12.5, read.getX());
        read.setX(99.0);
        dao.update(read);
        assertEquals(99.0, dao.selectById(1).getX());
        // All three nodes are in model 5; the one with data group "Comments" is left out of the
        // second query.
        assertEquals(3, dao.selectNodeCountByModelId(5));
        assertEquals(2, dao.selectByModelIdWithoutComments(5).size());
        // Only the event has parent 1.
        assertEquals(1, dao.selectByParentId(1, true).size());
        assertEquals(3, dao.selectByMutantObjectIdAndModelId(42, 5).size());

        dao.delete(1);
        assertNull(dao.selectById(1));
        // Insert after delete, as undo does: the object keeps id 1.
        dao.insert(parent);
        assertEquals(1, parent.getId());
        assertNotNull(dao.selectById(1));
        MNodeItem next = node("process_node_task", 0, null);
        dao.insert(next);
        // A new item gets id 4, after the three ids used so far, not the freed id 2.
        assertEquals(4, next.getId());
    }

    @Test
    void edgeItemsRoundTripAndServeTheConstraintLookup() throws Exception {
        SqlSessionFactory f = TestDatabase.create();
        NodeItemDAO nodes = new NodeItemDAO(f);
        MNodeItem task = node("process_node_task", 0, null);
        MNodeItem event = node("process_node_event", 0, null);
        nodes.insert(task);
        nodes.insert(event);

        EdgeItemDAO dao = new EdgeItemDAO(f);
        MEdgeItem e = new MEdgeItem(0, 5, 7, "process_edge_flow", task.getId(), event.getId(), 0, 0,
                new byte[] { 1, 2, 3 }, 1.0, 0, -16777216, 2.0, true, true, "");
        dao.insert(e);
        assertEquals(1, e.getId());
        MEdgeItem read = dao.selectById(1);
        assertEquals(7, read.getMutantConnectionId());
        // The shape data bytes must come back unchanged.
        assertArrayEquals(new byte[] { 1, 2, 3 }, read.getShapeData());
        // The one edge ends at the event, so it is the only edge incident to it.
        assertEquals(1, dao.selectIncidentNodeEdges(event.getId()).size());

        String view = "process_view_process";
        // The edge was stored with graphic ids but is found by shape paths, so the match goes
        // through the template data loaded by TestDatabase; the last flag decides whether it is
        // found.
        assertNotNull(dao.selectByEdgeAndSrcShapePath(view, "process/edges/flow", "process/nodes/task", true));
        assertNull(dao.selectByEdgeAndSrcShapePath(view, "process/edges/flow", "process/nodes/task", false));
        assertNotNull(dao.selectByEdgeAndSrcAndDstShapePath(view, "process/edges/flow", "process/nodes/task",
                "process/nodes/event", true, true));
        // A destination shape the edge does not have gives no match.
        assertNull(dao.selectByEdgeAndSrcAndDstShapePath(view, "process/edges/flow", "process/nodes/task",
                "process/nodes/decision", true, true));

        read.setType(2);
        dao.update(read);
        // The changed type is seen through a different query, by model and graphic id.
        assertEquals(2, dao.selectByModelIdAndGraphicId(5, "process_edge_flow").get(0).getType());
        dao.delete(1);
        assertTrue(dao.selectByModelId(5).isEmpty());
    }

    private static MNodeItem node(String graphicId, int parentId, String dataGroup) {
        MNodeItem n = new MNodeItem();
        n.setModelId(5);
        n.setMutantId(42);
        n.setGraphicId(graphicId);
        n.setParentId(parentId);
        n.setX(12.5);
        n.setWidth(90.0);
        n.setVisible(true);
        n.setDataGroup(dataGroup);
        return n;
    }
}
