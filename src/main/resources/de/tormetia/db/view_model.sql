-- SQL view of the models an analysis looks at: all models for ${CURRENT_MODEL} = 0, else only
-- that model. Re-created before every analysis, so it is dropped first.
DROP VIEW view_model IF EXISTS;

CREATE VIEW view_model AS SELECT * FROM model WHERE (${CURRENT_MODEL} = 0 OR id = ${CURRENT_MODEL});
