/*
 * Spring configuration that builds the shared baseOperation bean from the application's DataSource
 * and three tcbj.jdbc properties. The bean method copies these into a JdbcConfiguration and passes
 * it to BaseOperationFactory, so dialect loading and package scanning happen once, at startup.
 */
package com.garlalin.jdbc.conf;

import com.garlalin.jdbc.core.BaseOperation;
import com.garlalin.jdbc.io.JdbcConfiguration;
import com.garlalin.jdbc.util.NotProguard;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
@ConditionalOnClass({BaseOperation.class})
@NotProguard
public class JdbcAutoConfig {

	@Autowired
	private DataSource datasource;

	@Autowired
	private Environment env;

	@NotProguard
	@Bean(name = "baseOperation")
	public BaseOperation baseOperation() throws Exception {
		System.out.println("init operation");
		JdbcConfiguration configuration = new JdbcConfiguration();
		configuration.setDatasource(datasource);
		// Dialect and keygen are class names and packagesToScan is a comma-separated package list;
		// all three are required, because an unset property comes back null and construction then
		// fails.
		configuration.setDialect(env.getProperty("tcbj.jdbc.dialect"));
		configuration.setKeygen(env.getProperty("tcbj.jdbc.keygen"));
		configuration.setPackagesToScan(env.getProperty("tcbj.jdbc.packagesToScan"));
		return BaseOperationFactory.registBaseOperation(configuration);
	}

}
