/*
 * Registers a Repository bean built from the application's DataSource and the bound
 * RepositoryConfiguration, plus an AuditorAwareBeanPostProcessor, when Repository is on the
 * classpath and tcbj.jdbc.enable is true or not set.
 */
package com.garlalin.jdbc.conf;

import com.garlalin.jdbc.core.DefaultRepository;
import com.garlalin.jdbc.core.Repository;
import com.garlalin.jdbc.io.RepositoryConfiguration;
import com.garlalin.jdbc.spring.AuditorAwareBeanPostProcessor;
import com.garlalin.jdbc.util.NotProguard;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(RepositoryConfiguration.class)
@ConditionalOnClass(Repository.class)//依赖目标类存在则加载当前类
@ConditionalOnProperty(  //属性形式为：前缀.属性   值为true 或未配置时才加载当前类
		prefix = "tcbj.jdbc", name = "enable", havingValue = "true",
		matchIfMissing = true
)
@NotProguard
public class RepositoryAutoConfiguration {

	@Autowired
	private RepositoryConfiguration repositoryConfiguration;

	@Autowired
	private DataSource datasource;

	/**
	 * Exposed under the name simpleRepository; building it scans the configured entity packages
	 * and loads the dialect, so a bad package or dialect setting fails bean creation here.
	 */
	@Bean(name = "simpleRepository")
	@NotProguard
	public Repository  baseRepository() throws Exception {
		// The DataSource has to be put on the configuration first, because the EntityJdbcTemplate
		// that DefaultRepository creates reads it from the configuration in its constructor.
		repositoryConfiguration.setDatasource(datasource);
		return new DefaultRepository(repositoryConfiguration);
	}



	@Bean
	@NotProguard
	public AuditorAwareBeanPostProcessor auditorAwareProcessor() {
		return new AuditorAwareBeanPostProcessor();
	}

}
