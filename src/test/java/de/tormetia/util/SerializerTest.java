/*
 * Builds a task node in a fresh project and model and serializes its DTO to clipboard text with
 * Serializer.toString. It reads the text back with fromString and compares ids, shape, text,
 * position, project and model ids, meta model name, label font, attribute and mutant. All model
 * work runs on the event thread, and the project is closed in finally even when an assertion
 * fails.
 */
package de.tormetia.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import de.tormetia.TestApp;
import de.tormetia.cache.Project;
import de.tormetia.core.Attribute;
import de.tormetia.dto.AbstractNodeDTO;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.modeling.ModelView;

/**
 * Copy/paste (CutCopyPasteControl) carries nodes as Base64 text of their serialized DTO.
 */
class SerializerTest {

    @Test
    void nodeDtoSurvivesTheClipboardText() throws Exception {
        Project p = TestApp.newProject("Serializer");
        ModelView m = TestApp.newModel(p, "Copy");
        try {
            TestApp.onEdt(() -> {
                AbstractNode n = m.addNode("process/nodes/task", 0, 0, "Check order", 200, 150);
                // The node's only added attribute, which the checks below read as element 0 of
                // both attribute lists.
                n.setAttribute("Owner", "Text", Attribute.EScope.SPECIAL, "Alice");
                String text = Serializer.toString(new AbstractNodeDTO(n));
                // the row delimiters of the clipboard text never occur in an item
                assertFalse(text.contains("</row>") || text.contains("</nodes>"));
                AbstractNodeDTO back = (AbstractNodeDTO) Serializer.fromString(text);
                assertEquals(n.getDbId(), back.getDbId());
                assertEquals("process/nodes/task", back.getShape());
                assertEquals("Check order", back.getText());
                // The node's X is converted with doubleValue before it is compared with the DTO's
                // value.
                assertEquals(n.getX().doubleValue(), back.getX());
                assertEquals(p.getUniqueId(), back.getProjectUID());
                assertEquals(m.getUniqueId(), back.getModelUID());
                assertEquals("Process", back.getMetaModelName());
                assertEquals(n.getLabel().getFont(), back.getLabel().getFont());
                assertEquals("Alice", back.getAttributes().get(0).getValue());
                assertEquals("Alice", back.getDbAttributes().get(0).getValue());
                // The DTO carries the mutant as an object, which is compared with the node by its
                // id.
                assertEquals(n.getMutantId(), back.getDbMutant().getId());
                return null;
            });
        } finally {
            TestApp.onEdt(() -> {
                p.close();
                return null;
            });
        }
    }
}
