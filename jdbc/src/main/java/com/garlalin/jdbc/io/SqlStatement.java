/*
 * Carries one SQL string with its positional parameters and, for inserts, the key value used for
 * the new row. Its MD5 digest lets batches group statements that share the same SQL text.
 */
package com.garlalin.jdbc.io;

import java.util.List;

import org.springframework.util.DigestUtils;

/**
 * 
 * a object for sql statement
 *
 */
public class SqlStatement {



    /**
     * like insert into table (id) values(pk) :
     * 
     * a generated key.
     */

    private Object generatedKey;
    /**
     * sql
     */
    private String sql;
    /**
     * parameters
     */
    private List<Object> params;

    public SqlStatement() {};

    public Object getGeneratedKey() {
        return generatedKey;
    }

    public SqlStatement setGeneratedKey(Object generatedKey) {
        this.generatedKey = generatedKey;
        return this;
    }

    public List<Object> getParams() {
        return params;
    }

    public SqlStatement setParams(List<Object> params) {
        this.params = params;
        return this;
    }

    public SqlStatement(String sql) {
        this.sql = sql;
    }



    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String computeDigest() {
        // Null or blank SQL maps to an empty digest, so all such statements fall into one group.
        if (sql == null || "".equals(sql.trim())) {
            return "";
        }
        return DigestUtils.md5DigestAsHex(sql.getBytes());
    }
}
