/*
 * Holds the data source, dialect class and entity packages that a repository is built from. Spring
 * binds them from properties under tcbj.jdbc, and RepositoryTest fills one by hand before passing
 * it to RepositoryFactory.createRepository.
 */
package com.garlalin.jdbc.io;

import javax.sql.DataSource;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 仓库配置，由 tcbj.jdbc 配置项绑定
 */
@ConfigurationProperties(prefix = "tcbj.jdbc")
public class RepositoryConfiguration {

    private DataSource datasource;

    /**
     * 数据库方言类名
     */
    private String dialect;

    /**
     * 逗号分隔的实体扫描包
     */
    private String packagesToScan;

    public DataSource getDatasource() {
        return datasource;
    }

    public void setDatasource(DataSource datasource) {
        this.datasource = datasource;
    }

    public String getDialect() {
        return dialect;
    }

    /**
     * The tests pass a fully qualified class name here, such as
     * com.garlalin.jdbc.dialect.MySqlDialectHandler.
     */
    public void setDialect(String dialect) {
        this.dialect = dialect;
    }

    public String getPackagesToScan() {
        return packagesToScan;
    }

    public void setPackagesToScan(String packagesToScan) {
        this.packagesToScan = packagesToScan;
    }
}
