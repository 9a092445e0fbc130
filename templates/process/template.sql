-- Meta model template "Process": tasks, events and decisions linked by flows, plus the documents
-- and roles that hold the knowledge a task needs. The ids are stored in project files and must
-- not change. Shape files: templates/<path>.svg.
INSERT INTO meta_model (id, name, author, version) VALUES ('process', 'Process', 'System', 1);

-- views
INSERT INTO view (id, meta_model, name, author, version, date, global) VALUES ('process_view_process', 'process', 'Process View', 'System', 1, NULL, TRUE);
INSERT INTO view (id, meta_model, name, author, version, date, global) VALUES ('process_view_knowledge', 'process', 'Knowledge View', 'System', 1, NULL, TRUE);

-- node graphics
INSERT INTO graphic (id, meta_model, shape, path, type) VALUES ('process_node_task', 'process', 'Task', 'process/nodes/task', 'n');
INSERT INTO graphic (id, meta_model, shape, path, type) VALUES ('process_node_event', 'process', 'Event', 'process/nodes/event', 'n');
INSERT INTO graphic (id, meta_model, shape, path, type) VALUES ('process_node_decision', 'process', 'Decision', 'process/nodes/decision', 'n');
INSERT INTO graphic (id, meta_model, shape, path, type) VALUES ('process_node_document', 'process', 'Document', 'process/nodes/document', 'n');
INSERT INTO graphic (id, meta_model, shape, path, type) VALUES ('process_node_role', 'process', 'Role', 'process/nodes/role', 'n');

-- edge graphics
INSERT INTO graphic (id, meta_model, shape, path, type) VALUES ('process_edge_flow', 'process', 'Flow', 'process/edges/flow', 'e');
INSERT INTO graphic (id, meta_model, shape, path, type) VALUES ('process_edge_information_flow', 'process', 'Information flow', 'process/edges/information_flow', 'e');

-- graphics of the view "Process View" (alignment: 0 left, 1 right, 2 center, 3 bottom, 4 top)
INSERT INTO graphics_to_view (id, view, graphic, labeled, h_text_align, v_text_align) VALUES ('process_process_task', 'process_view_process', 'process_node_task', TRUE, 2, 2);
INSERT INTO graphics_to_view (id, view, graphic, labeled, h_text_align, v_text_align) VALUES ('process_process_event', 'process_view_process', 'process_node_event', TRUE, 2, 2);
INSERT INTO graphics_to_view (id, view, graphic, labeled, h_text_align, v_text_align) VALUES ('process_process_decision', 'process_view_process', 'process_node_decision', TRUE, 2, 2);
INSERT INTO graphics_to_view (id, view, graphic, labeled, h_text_align, v_text_align) VALUES ('process_process_flow', 'process_view_process', 'process_edge_flow', TRUE, 2, 2);

-- graphics of the view "Knowledge View"
INSERT INTO graphics_to_view (id, view, graphic, labeled, h_text_align, v_text_align) VALUES ('process_knowledge_task', 'process_view_knowledge', 'process_node_task', TRUE, 2, 2);
INSERT INTO graphics_to_view (id, view, graphic, labeled, h_text_align, v_text_align) VALUES ('process_knowledge_document', 'process_view_knowledge', 'process_node_document', TRUE, 2, 2);
INSERT INTO graphics_to_view (id, view, graphic, labeled, h_text_align, v_text_align) VALUES ('process_knowledge_role', 'process_view_knowledge', 'process_node_role', TRUE, 2, 2);
INSERT INTO graphics_to_view (id, view, graphic, labeled, h_text_align, v_text_align) VALUES ('process_knowledge_flow', 'process_view_knowledge', 'process_edge_flow', TRUE, 2, 2);
INSERT INTO graphics_to_view (id, view, graphic, labeled, h_text_align, v_text_align) VALUES ('process_knowledge_information_flow', 'process_view_knowledge', 'process_edge_information_flow', TRUE, 2, 2);
