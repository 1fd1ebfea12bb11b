/*
 * Mutable description of how an entity class maps to a table: its name, its ordered columns, the
 * id column used in where clauses, and the table flag checked before batch writes.
 */
package com.garlalin.jdbc.io;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * @Description provide class information.
 *
 */
public class TableInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tableName;


    /**
     * Must be set for delete, update and batch execution, all of which dereference it.
     */
    private ColumnInfo idColumn;

    private Class<?> entityClass;

    /**
     * This order fixes the order of columns and parameters in generated insert and update
     * statements.
     */
    private List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

    /**
     * Defaults to true; false makes BatchStatement.checkTable reject writes.
     */
    private boolean table = true;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<ColumnInfo> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnInfo> columns) {
        this.columns = columns;
    }

    /**
     * The map is built anew on each call. Two columns with the same name make Collectors.toMap
     * throw IllegalStateException.
     */
    public Map<String, ColumnInfo> getColumnMap() {
        if (columns == null || columns.isEmpty()) {
            return new HashMap<>(0);
        } else {
            return columns.stream()
                    .collect(Collectors.toMap(ColumnInfo::getColumnName, Function.identity()));
        }
    }



    public ColumnInfo getIdColumn() {
        return idColumn;
    }

    public void setIdColumn(ColumnInfo idColumn) {
        this.idColumn = idColumn;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    public void setEntityClass(Class<?> entityClass) {
        this.entityClass = entityClass;
    }

    public boolean isTable() {
        return table;
    }

    public void setTable(boolean table) {
        this.table = table;
    }


}
