package de.tormetia.sql;

import de.tormetia.config.Constants;
import de.tormetia.util.UnicodeConverter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

import org.apache.ibatis.io.Resources;

public abstract class Sql {
	public static final boolean DEBUG = false;
	public final String driver;
	protected final String host;
	protected final String db;
	public final String userName;
	public final String password;
	public final String url; 
	protected String delimiter = ";";
	protected Connection connection = null;

	public Sql(final String driver, final String host, final String db, final String userName, final String password, final String url) {
		this.driver = driver;
		this.host = host;
		this.db = db;
		this.userName = userName;
		this.password = password;
		this.url = url;
		try {
			// A missing driver is only printed here, and the failure then shows up when connect()
			// runs.
			Class.forName(driver);
		} catch (final ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void connect() {
		try {
			connection = DriverManager.getConnection(url, userName, password);
		} catch (final SQLException e) {
			e.printStackTrace();
		}
	}

	public Connection getConn(){
		return connection;
	}
	
	public abstract void enableReferentialIntegrity();

	public abstract void disableReferentialIntegrity();

	public abstract void shutdown();

	/**
	 * @param filePath
	 *            Name of the file containing the SQL DDL
	 * @return A String with the SQL DDL statements or null if an error occurs
	 */
	public String readFile(final String filePath)

	{
		try {
			final StringBuffer fileData = new StringBuffer(1000);
			BufferedReader reader;
			// Paths with this prefix are read from the classpath; all other paths are read from
			// the file system.
			if (filePath.startsWith("de/tormetia/db/")) {
				final Reader resReader = Resources.getResourceAsReader(filePath);
				reader = new BufferedReader(resReader);
			} else {
				reader = new BufferedReader(new FileReader(filePath));
			}
			char[] buf = new char[1024];
			int numRead = 0;
			while ((numRead = reader.read(buf)) != -1) {
				final String readData = String.valueOf(buf, 0, numRead);
				fileData.append(readData);
				buf = new char[1024];
			}
			reader.close();
			return fileData.toString();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// Any read error is printed and null is returned.
		return null;

	}

	/**
	 * Initializes the database with the DDL read from specified files.
	 * 
	 * @param sqlFiles
	 *            Object[] containing file names as strings
	 */
	public void initDatabase(final Object[] sqlFiles) {
		// Tables are emptied before loading. NO CHECK lets the truncation ignore foreign keys.
		resetDatabase();
		loadFiles(sqlFiles);
	}

	/**
	 * Remove all entries from the database
	 */
	public void resetDatabase() {
		try {
			final Statement st = connection.createStatement();
			st.execute("TRUNCATE SCHEMA PUBLIC AND COMMIT NO CHECK");
			st.close();
		} catch (final SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the file content and imports the SQL DDL/DML into the database
	 * 
	 * @param sqlFiles
	 */
	public void loadFiles(final Object[] sqlFiles) {
		for (final Object sqlFile : sqlFiles) {
			// With convert false, line ends are not turned into delimiters, so each file must
			// already separate its statements.
			importSqlFile(sqlFile.toString(), false);
		}
	}

	/**
	 * Reads the file content and imports the SQL DDL/DML into the database
	 * Returns nothing
	 */
	public void importSqlFile(final String sqlFile) {
		importSqlFile(sqlFile, true);
	}

	/**
	 * Reads the file content and imports the SQL DDL/DML into the database
	 * Returns nothing
	 */
	public void importSqlFile(final String sqlFile, final boolean convert) {
		final String newline = System.getProperty("line.separator");
		String query = readFile(sqlFile);
		if (query == null) {
			return;
		}
		query = replacePlaceholders(query);
		final StringTokenizer tok = new StringTokenizer(query);
		while (tok.hasMoreTokens()) {
			// nextToken(delimiter) treats each character of the delimiter as a separator. A
			// statement without a delimiter can span several lines. HSQLDB's SCRIPT (convert) writes
			// one statement per line, whose values may hold ";", so it is split at line ends only.
			final String queryTok = tok.nextToken(convert ? newline : getDelimiter()).trim();
			try {
				// Statements that are not allowed are skipped without any message.
				if (isAllowedCommand(queryTok)) {
					if (convert) {
						// decoded and run whole, as update() would split it again at each ";"
						try (Statement st = connection.createStatement()) {
							st.executeUpdate(UnicodeConverter.stripSlashes(queryTok));
						}
					} else {
						update(queryTok);
					}
				}
			} catch (final SQLException ex2) {
				ex2.printStackTrace();

			}

		}
	}

	/**
	 * replace placeholders at import time
	 * @param text
	 * @return
	 */
	private String replacePlaceholders(String text) {
		
		for (final String placeholder : Constants.placeholders.keySet()) {
			text= text.replace(placeholder, Constants.placeholders.get(placeholder));
		}
		return text;
	}

	/**
	 * Allowed commands match case-insensitively anywhere in the text. The forbidden check is
	 * case-sensitive, so only the upper-case form "INSERT INTO BLOCKS" is rejected.
	 */
	private boolean isAllowedCommand(final String command) {
		final String[] allowedCommands = {"CREATE TABLE", "CREATE MEMORY TABLE", "UPDATE", "INSERT INTO", "DELETE", "DROP TABLE", "CREATE VIEW", "DROP VIEW"};
		final String[] forbiddenCommands = {"INSERT INTO BLOCKS"};
		boolean isAllowed = false;
		for (final String allowedCommand : allowedCommands) {
			if (command.toLowerCase().contains(allowedCommand.toLowerCase())) {
				isAllowed = true;
				break;
			}
		}
		if (! isAllowed) {
			return false;
		}

		for (final String forbiddenCommand : forbiddenCommands) {
			if (command.contains(forbiddenCommand)) {
				return false;
			}
		}
		return true;
	}

	public PreparedStatement prepareStatement(final String sql) {
		try {
			return connection.prepareStatement(sql);
		} catch (final SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(final String newDelimiter) {
		this.delimiter = newDelimiter;
	}

	public synchronized ResultSet query(final String expression) throws SQLException {
		System.out.println("db query: " + expression);
		// An empty expression returns null without touching the connection.
		if (expression.isEmpty()) {
			return null;
		}

		Statement st = null;
		ResultSet rs = null;

		st = connection.createStatement();

		rs = st.executeQuery(expression); // run the query
		st.close(); // NB!! do not close the connection

		return rs;

	}

	public synchronized void update(final String expression) throws SQLException {

		Statement st = null;

		st = connection.createStatement();
		final StringTokenizer tok = new StringTokenizer(expression);
		while (tok.hasMoreTokens()) {
			String exprTok = tok.nextToken(delimiter).trim();
			// This removes "--" comments that end with a newline. A comment on the last line, with
			// no newline after it, is kept.
			exprTok = exprTok.replaceAll("--([^\\n])*\\n", "");
			try {
				// A failing statement is printed and the loop goes on, so the statements after it
				// still run.
				final int i = st.executeUpdate(exprTok); // run the DDL/DML
															// statement
				if (i == -1) {
					System.out.println("db error : " + exprTok);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}

		}
		st.close(); // NB!! do not close the connection

	}

	public void dump(final ResultSet rs) throws SQLException {
		final ResultSetMetaData meta = rs.getMetaData();
		final int colmax = meta.getColumnCount();
		int i;
		Object o = null;

		// print each row, columns separated by spaces
		while (rs.next()) {
			for (i = 0; i < colmax; ++i) {
				// JDBC columns start at 1. Null values print nothing, so later values shift left
				// in the output.
				o = rs.getObject(i + 1);
				if (o != null) {
					System.out.print(o.toString() + " ");
				}
			}

			System.out.println("");
		}
	}
}
