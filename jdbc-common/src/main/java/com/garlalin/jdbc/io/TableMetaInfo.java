/*
 * Serializable description of a mapped table: its name, primary-key column, ordered column list,
 * the Java class it maps to, and a flag for whether it is a table. A name-keyed view of the
 * columns is built on request.
 */
package com.garlalin.jdbc.io;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TableMetaInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tabName;
    private ColumnMetaInfo primaryColumn;
    private Class<?> clazz;

    /**
     * Starts as an empty list, but setColumns may replace it with null, which getColumnMap allows
     * for.
     */
    private List<ColumnMetaInfo> columns = new ArrayList<ColumnMetaInfo>();
    /**
     * Defaults to true, so only an explicit setTable(false) clears it.
     */
    private boolean isTable=true;
    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public List<ColumnMetaInfo> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnMetaInfo> columns) {
        this.columns = columns;
    }

    /**
     * A null or empty column list gives an empty map. Otherwise a new map is built on every call,
     * and two columns with the same name make Collectors.toMap throw IllegalStateException.
     */
    public Map<String, ColumnMetaInfo> getColumnMap() {
        if (this.columns == null || this.columns.isEmpty()) {
            return new HashMap<>();
        }
        return this.columns.stream().collect(Collectors.toMap(ColumnMetaInfo::getColumnName, Function.identity()));
    }

    public ColumnMetaInfo getPrimaryColumn() {
        return primaryColumn;
    }

    public void setPrimaryColumn(ColumnMetaInfo primaryColumn) {
        this.primaryColumn = primaryColumn;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public boolean isTable() {
        return isTable;
    }

    public void setTable(boolean table) {
        isTable = table;
    }
}
