package de.tormetia.gui.data.analysis;

import java.io.File;

import de.tormetia.TestApp;
import de.tormetia.cache.Project;
import de.tormetia.gui.data.AbstractNode;
import de.tormetia.gui.modeling.ModelView;

/**
 * Test fixture for the analysis, search and staffing jobs: a "Process" project with two models,
 * drawn as the canvas does (ModelView.addNode/addEdge on the active model).
 * "Order handling": Order received -> Check order Java -> Ship goods -> Write invoice;
 * "Returns": Return received -> Check goods.
 */
public final class OrderProject {

    private OrderProject() {
    }

    public static Project create(String name) throws Exception {
        Project p = TestApp.newProject(name);
        flow(TestApp.newModel(p, "Order handling"), "Order received", "Check order Java", "Ship goods", "Write invoice");
        flow(TestApp.newModel(p, "Returns"), "Return received", "Check goods");
        return p;
    }

    /** Creates the project and saves it as &lt;folder&gt;/&lt;name&gt;.xml through Project.save. */
    public static Project saved(String name, File folder) throws Exception {
        Project p = create(name);
        TestApp.onEdt(() -> {
            p.setFile(new File(folder, name + ".xml").getAbsolutePath());
            p.save(false);
            return null;
        });
        return p;
    }

    /** The node of the project with this text. */
    public static AbstractNode node(Project p, String text) {
        for (ModelView m : p.getModels().values()) {
            for (AbstractNode n : m.getNodes()) {
                if (n.getText().equals(text)) {
                    return n;
                }
            }
        }
        throw new AssertionError(text);
    }

    public static ModelView model(Project p, String name) {
        return p.getModels().values().stream().filter(m -> m.getName().equals(name)).findFirst().get();
    }

    /** Closes the project as Close project does for an unchanged one. */
    public static void close(Project p) throws Exception {
        TestApp.onEdt(() -> {
            p.setChanged(false);
            p.close();
            return null;
        });
    }

    /** Task nodes in a row (the first one an event), each joined to the next by a flow. */
    private static void flow(ModelView m, String... texts) throws Exception {
        TestApp.onEdt(() -> {
            m.setActive();
            AbstractNode prev = null;
            for (int i = 0; i < texts.length; i++) {
                AbstractNode n = m.addNode(i == 0 ? "process/nodes/event" : "process/nodes/task", 0, 0, texts[i],
                        100 + 200 * i, 100);
                if (prev != null) {
                    m.addEdge(prev, n, "process/edges/flow", 0, 0, 0);
                }
                prev = n;
            }
            return null;
        });
    }
}
