/*
 * Mutable metadata for one mapped column. It links a database column name to a bean property name
 * and type, and carries the flags that the SQL builders and row mapper act on. The insert builder
 * uses the key flag and key generator to fill ids, and the four audit flags to choose columns that
 * receive the current time or the current auditor. The update builder acts only on the modified
 * ones.
 */
package com.garlalin.jdbc.io;

import com.garlalin.jdbc.core.keygen.KeyGenerator;

/**
 * @Description column information,contain property name and column name.
 *
 */
public class ColumnInfo {

    /**
     * The insert builder always includes key columns and may generate their value; the update
     * builder keeps them out of the set clause.
     */
    private boolean primaryKey;

    /**
     * Used verbatim in generated SQL, as the result-set label in EntityRowMapper, and as the key
     * in TableInfo.getColumnMap.
     */
    private String columnName;

    /**
     * column alias
     */
    private String columnAlias;

    private int columnLength;

    private int precision;

    private int scale;

    /**
     * Key into the bean's property map, used to read values when building SQL and to write them
     * when mapping rows.
     */
    private String propertyName;

    /**
     * Target type for BaseRowMapper.convertValue, which handles primitives and their wrappers
     * alike.
     */
    private Class<?> propertyType;
    /**
     * 是否是创建时间戳
     */
    private boolean createdDate = false;
    /**
     * 是否是更新时间戳
     */
    private boolean modifiedDate = false;
    /**
     * 是否是创建人
     */
    private boolean createdBy = false;
    /**
     * 是否是更新人
     */
    private boolean modifiedBy = false;

    /**
     * 主键生成器
     */
    private KeyGenerator keyGenerator;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnAlias() {
        return columnAlias;
    }

    public void setColumnAlias(String columnAlias) {
        this.columnAlias = columnAlias;
    }

    public int getColumnLength() {
        return columnLength;
    }

    public void setColumnLength(int columnLength) {
        this.columnLength = columnLength;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public Class<?> getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(Class<?> propertyType) {
        this.propertyType = propertyType;
    }

    /**
     * On insert, the column always receives the current time; the update builder ignores this
     * flag.
     */
    public boolean isCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(boolean createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Set to the current time on insert and on every update, overriding the bean's value.
     */
    public boolean isModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(boolean modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Must be set on a key column whose bean value may be null at insert time, since the insert
     * builder calls it in that case.
     */
    public KeyGenerator getKeyGenerator() {
        return keyGenerator;
    }

    public void setKeyGenerator(KeyGenerator keyGenerator) {
        this.keyGenerator = keyGenerator;
    }

    /**
     * Filled from AuditorHolder on insert, only when the bean's value is null and an auditor is
     * registered.
     */
    public boolean isCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(boolean createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Filled the same way on both insert and update.
     */
    public boolean isModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(boolean modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

}
