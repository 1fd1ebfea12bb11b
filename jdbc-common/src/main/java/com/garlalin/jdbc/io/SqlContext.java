/*
 * Bundles a SQL string with its bound parameter list and the primary key of the changed row, and
 * derives an MD5 hex key from the SQL text; the parameter and id setters return this so they can
 * be chained.
 */
package com.garlalin.jdbc.io;

import java.util.List;

import org.springframework.util.DigestUtils;

public class SqlContext {
    private String sql;
    private List<Object> param;
    private Object generateId;//变更数据对应的主键id

    public SqlContext() {

    }

    public Object getGenerateId() {
        return generateId;
    }

    public SqlContext setGenerateId(Object generateId) {
        this.generateId = generateId;
        return this;
    }

    public List<Object> getParam() {
        return param;
    }

    public SqlContext setParam(List<Object> param) {
        this.param = param;
        return this;
    }

    public SqlContext(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    /**
     * Null, empty or whitespace-only SQL gives an empty string; other SQL is hashed from its bytes
     * in the platform default charset, so the same text always yields the same 32-character hex
     * digest.
     */
    public String getMd5Sql() {
        if (sql == null || "".equals(sql.trim())) {
            return "";
        }
        return DigestUtils.md5DigestAsHex(sql.getBytes());
    }
}
