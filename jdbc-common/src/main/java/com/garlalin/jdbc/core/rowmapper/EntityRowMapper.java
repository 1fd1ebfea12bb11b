/*
 * Turns each result-set row into a new instance of the table's entity type for Spring's
 * row-mapping callback. For every mapped column the row actually contains, it reads the raw value,
 * converts it to the column's Java type, and writes it into the map obtained from the entity,
 * keyed by getDefaultValue(); the entity itself is returned.
 */
package com.garlalin.jdbc.core.rowmapper;

import com.garlalin.jdbc.io.TableMeta;
import com.garlalin.jdbc.util.BeanMapUtils;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class EntityRowMapper implements RowMapper<Object> {

    private TableMeta tableInfo;

    public EntityRowMapper(TableMeta tableInfo) {
        this.tableInfo = tableInfo;
    }

    @Override
    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
        Object entity = newEntity();
        Map entityMap = BeanMapUtils.toMap(entity);


        tableInfo.getColumns().forEach(column -> {
            // Columns absent from the select list are skipped rather than failing, so partial
            // queries can use the same mapper.
            if (hasColumn(rs, column.getName())) {
                try {
                    entityMap.put(column.getDefaultValue(),
                            convertValue(column.getJavaType(), rs.getObject(column.getName())));
                } catch (Exception e) {
                    // Conversion errors such as NumberFormatException are wrapped unchecked
                    // because the lambda cannot throw checked exceptions.
                    throw new RuntimeException(e);
                }
            }
        });

        return entity;
    }

    private Object newEntity() {
        try {
            // Class.newInstance needs an accessible no-argument constructor; any failure becomes a
            // RuntimeException naming the class, without the cause.
            return tableInfo.getEntityType().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("can not instance class :" + tableInfo.getEntityType().getName());
        }
    }

    public boolean hasColumn(ResultSet rs, String columnName) {
        try {
            // findColumn throws SQLException for an unknown label and returns 1-based indexes, so
            // any successful lookup yields true.
            int colIndex = rs.findColumn(columnName);
            if (colIndex > 0) {
                return true;
            } else {
                return false;
            }
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Converts through the value's text, so for an int field a Long 42 becomes "42" and then
     * Integer 42, while "4.5" fails with NumberFormatException. Null passes through, String
     * targets are checked first, and types not listed, such as dates or booleans, are returned
     * unchanged.
     */
    private static Object convertValue(Class type, Object val) {
        if (val == null) {
            return val;
        }
        if (String.class.isAssignableFrom(type)) {
            return val.toString();
        }
        if (BigDecimal.class.isAssignableFrom(type)) {
            return new BigDecimal(val.toString());
        }
        if (int.class == type || Integer.class.isAssignableFrom(type)) {
            return Integer.valueOf(val.toString());
        }
        if (long.class == type || Long.class.isAssignableFrom(type)) {
            return Long.valueOf(val.toString());
        }
        if (double.class == type || Double.class.isAssignableFrom(type)) {
            return Double.valueOf(val.toString());
        }
        if (float.class == type || Float.class.isAssignableFrom(type)) {
            return Float.valueOf(val.toString());
        }
        if (byte.class == type || Byte.class.isAssignableFrom(type)) {
            return Byte.valueOf(val.toString());
        }
        if (short.class == type || Short.class.isAssignableFrom(type)) {
            return Short.valueOf(val.toString());
        }
        return val;
    }
}
