-- Number of nodes and edges per model, with their totals as a bar chart.
-- Every statement is a SELECT whose column labels (kmodeler.properties, analysis.*) tell the
-- analysis what to do: setup names the table and diagram, load delivers the rows, flush builds
-- table and diagram, show brings the result tab to the front. Summed values must be INTEGER.
-- The view view_model holds the current model or, for the whole project, all models.
SELECT 'setup' AS analysis_query_type,
    'Model' AS table_header_1, 'Nodes' AS table_header_2, 'Edges' AS table_header_3,
    'model_name' AS table_column_1, 'nodes' AS table_column_2, 'edges' AS table_column_3,
    'nodes' AS sum_2, 'edges' AS sum_3,
    'Model overview' AS dia_title, 'Items' AS dia_x_label, 'Number' AS dia_y_label
FROM (VALUES (0));

SELECT 'load' AS analysis_query_type, vm.name AS model_name,
    CAST((SELECT COUNT(*) FROM node_item n WHERE n.model = vm.id) AS INTEGER) AS nodes,
    CAST((SELECT COUNT(*) FROM edge_item e WHERE e.model = vm.id) AS INTEGER) AS edges
FROM view_model vm
ORDER BY vm.name;

SELECT 'flush' AS analysis_query_type FROM (VALUES (0));

SELECT 'show' AS analysis_query_type FROM (VALUES (0));
