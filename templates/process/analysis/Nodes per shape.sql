-- Number of nodes of every shape of the meta model in the current model or the whole project.
SELECT 'setup' AS analysis_query_type,
    'Shape' AS table_header_1, 'Nodes' AS table_header_2,
    'shape_name' AS table_column_1, 'nodes' AS table_column_2,
    'nodes' AS sum_2,
    'Nodes per shape' AS dia_title, 'Shape' AS dia_x_label, 'Number' AS dia_y_label
FROM (VALUES (0));

SELECT 'load' AS analysis_query_type, g.shape AS shape_name, CAST(COUNT(*) AS INTEGER) AS nodes
FROM node_item n
INNER JOIN view_model vm ON (n.model = vm.id)
INNER JOIN graphic g ON (n.graphic = g.id)
GROUP BY g.shape
ORDER BY g.shape;

SELECT 'flush' AS analysis_query_type FROM (VALUES (0));

SELECT 'show' AS analysis_query_type FROM (VALUES (0));
