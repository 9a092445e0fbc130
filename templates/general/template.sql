-- Meta model template "${GMO}": the shapes every project can use, whatever its meta model.
-- Read by sql/Sql.importSqlFile, which ends a statement at every semicolon. The ids are stored in
-- project files and must not change. Shape files: templates/<path>.svg.
INSERT INTO meta_model (id, name, author, version) VALUES ('gmo', '${GMO}', 'System', 1);

-- views
INSERT INTO view (id, meta_model, name, author, version, date, global) VALUES ('gmo_view_general', 'gmo', '${GMO_VIEW_GENERAL}', 'System', 1, NULL, TRUE);

-- node graphics
INSERT INTO graphic (id, meta_model, shape, path, type) VALUES ('gmo_node_object', 'gmo', 'Object', 'general/nodes/object', 'n');
INSERT INTO graphic (id, meta_model, shape, path, type) VALUES ('gmo_node_comment', 'gmo', 'Comment', 'general/nodes/comment', 'n');
INSERT INTO graphic (id, meta_model, shape, path, type) VALUES ('gmo_node_label', 'gmo', 'Label', 'general/nodes/label', 'n');
INSERT INTO graphic (id, meta_model, shape, path, type) VALUES ('gmo_node_line', 'gmo', 'Line', 'general/nodes/line', 'n');

-- edge graphics
INSERT INTO graphic (id, meta_model, shape, path, type) VALUES ('gmo_edge_relation', 'gmo', 'Relation', 'general/edges/relation', 'e');
INSERT INTO graphic (id, meta_model, shape, path, type) VALUES ('gmo_edge_association', 'gmo', 'Association', 'general/edges/association', 'e');

-- graphics of the view "${GMO_VIEW_GENERAL}" (alignment: 0 left, 1 right, 2 center, 3 bottom, 4 top)
INSERT INTO graphics_to_view (id, view, graphic, labeled, h_text_align, v_text_align) VALUES ('gmo_general_object', 'gmo_view_general', 'gmo_node_object', TRUE, 2, 2);
INSERT INTO graphics_to_view (id, view, graphic, labeled, h_text_align, v_text_align) VALUES ('gmo_general_comment', 'gmo_view_general', 'gmo_node_comment', TRUE, 0, 4);
INSERT INTO graphics_to_view (id, view, graphic, labeled, h_text_align, v_text_align) VALUES ('gmo_general_label', 'gmo_view_general', 'gmo_node_label', TRUE, 2, 2);
INSERT INTO graphics_to_view (id, view, graphic, labeled, h_text_align, v_text_align) VALUES ('gmo_general_line', 'gmo_view_general', 'gmo_node_line', FALSE, 2, 2);
INSERT INTO graphics_to_view (id, view, graphic, labeled, h_text_align, v_text_align) VALUES ('gmo_general_relation', 'gmo_view_general', 'gmo_edge_relation', TRUE, 2, 2);
INSERT INTO graphics_to_view (id, view, graphic, labeled, h_text_align, v_text_align) VALUES ('gmo_general_association', 'gmo_view_general', 'gmo_edge_association', FALSE, 2, 2);
