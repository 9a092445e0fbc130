package de.tormetia.util.io;

import de.tormetia.config.Constants;
import de.tormetia.dao.GraphicDAO;
import de.tormetia.dao.GraphicsToViewDAO;
import de.tormetia.dao.MetaModelDAO;
import de.tormetia.dao.ViewDAO;
import de.tormetia.gui.metamodel.ViewData;
import de.tormetia.main.Main;
import de.tormetia.model.MGraphic;
import de.tormetia.model.MGraphicsToView;
import de.tormetia.model.MMetaModel;
import de.tormetia.model.MView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Writes the template.sql of a meta model from the data of the meta model wizard, in the format of
 * templates/general/template.sql: one meta_model row, the views (global), the node and edge
 * graphics and the graphics_to_view rows of each view. Sql.importSqlFile ends a statement at every
 * ';', so text values are written without it.
 * <p>
 * The ids are stored in project files. When an existing meta model is edited, the rows it already
 * has (looked up by the old meta model name in the database of Main) keep their ids and the meta
 * model version goes up by one; new rows get new random ids.
 */
public class TemplateBuilder {

    private static final String PROP_IS_LABELED = "isLabeled";
    private static final String PROP_H_ALIGN = "hText Align";
    private static final String PROP_V_ALIGN = "vText Align";

    private static final String NL = "\n";

    /**
     * @param oldMetaModelName name of the edited meta model, empty for a new one
     * @param metaModelName name of the meta model; its lower-cased form is the template directory
     * @param author author of the meta model
     * @param nodes saved node image path (file name = shape name in the template) to display name
     * @param edges saved edge image path to display name
     * @param views views of the meta model; their maps are keyed by the same image paths
     * @return the content of template.sql
     */
    public static String createContent(String oldMetaModelName, String metaModelName, String author,
            Map<String, String> nodes, Map<String, String> edges, List<ViewData> views) {
        boolean isEdit = oldMetaModelName != null && !oldMetaModelName.isEmpty();
        // the rows of the edited meta model are read from the database the wizard shows
        SqlSessionFactory fctr = isEdit ? Main.getSqlFactory() : null;
        String oldDir = isEdit ? oldMetaModelName.toLowerCase() : "";
        String dir = metaModelName.toLowerCase();

        MMetaModel oldMetaModel = isEdit ? new MetaModelDAO(fctr).selectByName(oldMetaModelName) : null;
        String metaModelId = (oldMetaModel != null) ? oldMetaModel.getId() : newId();
        int version = (oldMetaModel != null) ? oldMetaModel.getVersion() + 1 : 1;

        StringBuilder sb = new StringBuilder();
        sb.append("-- Meta model template \"").append(text(metaModelName)).append("\", written by the meta model wizard.").append(NL);
        sb.append("-- The ids are stored in project files and must not change. Shape files: templates/<path>.svg.").append(NL);
        sb.append("INSERT INTO meta_model (id, name, author, version) VALUES (").append(quote(metaModelId)).append(", ")
                .append(quote(metaModelName)).append(", ").append(quote(author)).append(", ").append(version).append(");")
                .append(NL);

        // views
        ViewDAO viewDAO = new ViewDAO(fctr);
        Map<ViewData, String> viewIds = new HashMap<ViewData, String>();
        sb.append(NL).append("-- views").append(NL);
        for (ViewData view : views) {
            MView oldView = isEdit ? viewDAO.selectByMetaModelNameAndViewName(oldMetaModelName, view.getName()) : null;
            String viewId = (oldView != null) ? oldView.getId() : newId();
            viewIds.put(view, viewId);
            sb.append("INSERT INTO view (id, meta_model, name, author, version, date, global) VALUES (")
                    .append(quote(viewId)).append(", ").append(quote(metaModelId)).append(", ").append(quote(view.getName()))
                    .append(", ").append(quote(view.getAuthor())).append(", 1, NULL, TRUE);").append(NL);
        }

        // graphics: image path -> graphic id
        Map<String, String> graphicIds = new HashMap<String, String>();
        sb.append(NL).append("-- node graphics").append(NL);
        appendGraphics(sb, fctr, oldDir, dir, Constants.TEMPLATE_NODES, "n", metaModelId, nodes, graphicIds);
        sb.append(NL).append("-- edge graphics").append(NL);
        appendGraphics(sb, fctr, oldDir, dir, Constants.TEMPLATE_EDGES, "e", metaModelId, edges, graphicIds);

        // graphics of each view (alignment: 0 left, 1 right, 2 center, 3 bottom, 4 top)
        GraphicsToViewDAO g2vDAO = new GraphicsToViewDAO(fctr);
        for (ViewData view : views) {
            String viewId = viewIds.get(view);
            sb.append(NL).append("-- graphics of the view \"").append(text(view.getName())).append("\"").append(NL);
            Map<String, Properties> elements = new LinkedHashMap<String, Properties>(view.getNodes());
            elements.putAll(view.getEdges());
            for (Map.Entry<String, Properties> element : elements.entrySet()) {
                String graphicId = graphicIds.get(element.getKey());
                // an element whose image was removed from the meta model is left out
                if (graphicId == null) {
                    continue;
                }
                MGraphicsToView oldG2V = isEdit ? g2vDAO.selectByViewAndGraphicId(viewId, graphicId) : null;
                String g2vId = (oldG2V != null) ? oldG2V.getId() : newId();
                Properties props = element.getValue();
                boolean labeled = (Boolean) props.get(PROP_IS_LABELED);
                sb.append("INSERT INTO graphics_to_view (id, view, graphic, labeled, h_text_align, v_text_align) VALUES (")
                        .append(quote(g2vId)).append(", ").append(quote(viewId)).append(", ").append(quote(graphicId))
                        .append(", ").append(labeled ? "TRUE" : "FALSE").append(", ").append((Integer) props.get(PROP_H_ALIGN))
                        .append(", ").append((Integer) props.get(PROP_V_ALIGN)).append(");").append(NL);
            }
        }

        return sb.toString();
    }

    /**
     * Appends one graphic row per image. The path is "<dir>/<nodes|edges>/<image file name without
     * extension>", the shape file being templates/<path>.svg.
     */
    private static void appendGraphics(StringBuilder sb, SqlSessionFactory fctr, String oldDir, String dir,
            String subDir, String type, String metaModelId, Map<String, String> images, Map<String, String> graphicIds) {
        GraphicDAO graphicDAO = new GraphicDAO(fctr);
        for (Map.Entry<String, String> image : images.entrySet()) {
            String fileName = new File(image.getKey()).getName();
            if (fileName.lastIndexOf('.') > 0) {
                fileName = fileName.substring(0, fileName.lastIndexOf('.'));
            }
            MGraphic oldGraphic = oldDir.isEmpty() ? null : graphicDAO.selectByPath(oldDir + "/" + subDir + "/" + fileName);
            String graphicId = (oldGraphic != null) ? oldGraphic.getId() : newId();
            graphicIds.put(image.getKey(), graphicId);
            sb.append("INSERT INTO graphic (id, meta_model, shape, path, type) VALUES (").append(quote(graphicId))
                    .append(", ").append(quote(metaModelId)).append(", ").append(quote(image.getValue())).append(", ")
                    .append(quote(dir + "/" + subDir + "/" + fileName)).append(", ").append(quote(type)).append(");")
                    .append(NL);
        }
    }

    /** A random id of the kind DataStorage gives new views. */
    private static String newId() {
        return Long.toString(Math.abs(new Random().nextLong()), 32);
    }

    /** Text for the SQL file: no ';' (it would end the statement) and no line break. */
    private static String text(String value) {
        return (value == null) ? "" : value.replace(';', ',').replace('\n', ' ').replace('\r', ' ');
    }

    /** A SQL string literal of the text. */
    private static String quote(String value) {
        return "'" + text(value).replace("'", "''") + "'";
    }
}
