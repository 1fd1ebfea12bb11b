package com.garlalin.jdbc.core.statement;

import java.util.List;

/**
 * Statement
 *
 */
public interface Statement {

    /**
     * Add data for batch operation
     */
    public void addBatch(List<? extends Object> objs);

    /**
     * Execute query operation
     */
    public ResultSet executeQuery();

    /**
     * Execute update operation
     */
    public ResultSet executeUpdate();

    /**
     * Execute bulk operation
     */
    public ResultSet executeBatch();

    /**
     * Set parameters for update statement
     */
    public void setObject( Object obj);

}
