/*
 * Adapts Sql to HSQLDB by building the JDBC URL from the configured DbType and the database name.
 * The referential-integrity switches and shutdown send HSQLDB statements over the inherited
 * connection, so connect() must run before any of them.
 */
package de.tormetia.sql;

import de.tormetia.config.KModelerConfig;

import java.sql.SQLException;
import java.sql.Statement;

public class Hsql extends Sql {

	public enum DbType {
		MEMORY, 
		FILE, 
		RESOURCE, 
		HSQL, 
		HSQLS, 
		HTTP, 
		HTTPS;
		/**
		 * Appends dbName and ";" to a prefix chosen by type, e.g. MEMORY and "test" give
		 * "jdbc:hsqldb:mem:test;". FILE puts the configured path before the name, so path "/data/"
		 * and name "k" give "jdbc:hsqldb:file:/data/k;".
		 */
		public static String getUrl(DbType dbType, String dbName){
			String url = "";
			switch (dbType) {
			case FILE:
				url = "jdbc:hsqldb:file:"+KModelerConfig.HSQLDB_FILE_PATH.getValue();
				break;
			case RESOURCE:
				url = "jdbc:hsqldb:res:";
				break;
			case HSQL:
				url = "jdbc:hsqldb:hsql:";
				break;
			case HSQLS:
				url = "jdbc:hsqldb:hsqls:";
				break;
			case HTTP:
				url = "jdbc:hsqldb:http:";
				break;
			case HTTPS:
				url = "jdbc:hsqldb:https:";
				break;
			// MEMORY has no case of its own and lands here.
			default:
				//in memory
				url = "jdbc:hsqldb:mem:";
			break;
			}
			return url+dbName+";";
		}
	}
	

	
	public Hsql(final String host, final String db, final String userName, final String password) {
		// valueOf throws IllegalArgumentException unless the configured value exactly matches a
		// constant name, e.g. "memory" fails.
		super("org.hsqldb.jdbcDriver", host, db, userName, password,DbType.getUrl(DbType.valueOf(KModelerConfig.HSQLDB_TYPE.getValue()), db));
	}

	@Override
	public void enableReferentialIntegrity() {
		// try-with-resources closes the statement, and SQL errors are printed rather than passed
		// to the caller.
		try (final Statement st = connection.createStatement()) {
			st.executeUpdate("SET DATABASE REFERENTIAL INTEGRITY TRUE;");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void disableReferentialIntegrity() {
		try (final Statement st = connection.createStatement()) {
			st.executeUpdate("SET DATABASE REFERENTIAL INTEGRITY FALSE;");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void shutdown() {
		try {
			final Statement st = connection.createStatement();
			st.execute("SHUTDOWN");
			connection.close(); // if there are no other open connection

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	

}
