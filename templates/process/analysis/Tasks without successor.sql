-- Tasks that no flow leaves: the end points of the processes. They are highlighted on the
-- canvas (focus_nodes holds the node id).
SELECT 'setup' AS analysis_query_type,
    'Model' AS table_header_1, 'Task' AS table_header_2, 'Tasks' AS table_header_3,
    'model_name' AS table_column_1, 'task_text' AS table_column_2, 'tasks' AS table_column_3,
    'tasks' AS sum_3,
    'Tasks without successor' AS dia_title, 'Tasks' AS dia_x_label, 'Number' AS dia_y_label
FROM (VALUES (0));

SELECT 'load' AS analysis_query_type, vm.name AS model_name,
    COALESCE(l.text, '') AS task_text, CAST(1 AS INTEGER) AS tasks, n.id AS focus_nodes
FROM node_item n
INNER JOIN view_model vm ON (n.model = vm.id)
INNER JOIN graphic g ON (n.graphic = g.id)
LEFT JOIN label_item l ON (l.node = n.id)
WHERE g.id = 'process_node_task'
AND NOT EXISTS (SELECT 1 FROM edge_item e WHERE e.source = n.id AND e.graphic = 'process_edge_flow')
ORDER BY vm.name, task_text;

SELECT 'flush' AS analysis_query_type FROM (VALUES (0));

SELECT 'show' AS analysis_query_type FROM (VALUES (0));
