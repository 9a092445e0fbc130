package de.tormetia.dao;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.builder.xml.XMLConfigBuilder;
import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;

/**
 * Builds the MyBatis SqlSessionFactory of one database: the settings and mappers of
 * mybatis-config.xml plus a pooled data source for the given JDBC connection data. There is one
 * factory per database URL (the main database and one per project); asking again for the same URL
 * returns the factory built first. Sessions use JDBC transactions and are opened without
 * auto-commit, so the DAOs commit their changes.
 */
public class MyBatisConnectionFactory {

	private static final String CONFIG_RESOURCE = "de/tormetia/dao/mybatis-config.xml";

	private static final Map<String, SqlSessionFactory> FACTORIES = new HashMap<String, SqlSessionFactory>();

	private final String driver;
	private final String url;
	private final String user;
	private final String password;

	public MyBatisConnectionFactory(String driver, String url, String user, String password) {
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	/**
	 * Returns the factory for this URL, building it on first use.
	 *
	 * @throws PersistenceException if the configuration cannot be read
	 */
	public SqlSessionFactory getSqlSessionFactory() {
		synchronized (FACTORIES) {
			SqlSessionFactory factory = FACTORIES.get(url);
			if (factory == null) {
				factory = createFactory();
				FACTORIES.put(url, factory);
			}
			return factory;
		}
	}

	private SqlSessionFactory createFactory() {
		Configuration config;
		try (Reader reader = Resources.getResourceAsReader(CONFIG_RESOURCE)) {
			config = new XMLConfigBuilder(reader).parse();
		} catch (IOException e) {
			throw new PersistenceException("Cannot read " + CONFIG_RESOURCE, e);
		}
		// A null user or password is simply not passed on to the driver.
		PooledDataSource dataSource = new PooledDataSource(driver, url, user, password);
		config.setEnvironment(new Environment(url, new JdbcTransactionFactory(), dataSource));
		return new SqlSessionFactoryBuilder().build(config);
	}
}
