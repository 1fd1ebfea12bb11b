/*
 * Shared helpers for mapping JDBC rows onto instances of one bean class. They create instances
 * through the no-argument constructor, check whether a result set exposes a column label, and
 * coerce a raw column value to a property type through its string form.
 */
package com.garlalin.jdbc.core.rowmapper;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BaseRowMapper {

    private Class<?> beanClass;

    public BaseRowMapper(Class<?> beanClass) {
        this.beanClass = beanClass;
    }


    /**
     * Any reflective failure, such as no accessible no-argument constructor, becomes a
     * RuntimeException naming the class; the original cause is not attached.
     */
    protected Object createInstance() {
        try {
            return beanClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("can not instance class :" + beanClass.getName());
        }
    }

    protected boolean hasColumn(ResultSet rs, String columnLabel) {
        try {
            // findColumn throws SQLException for an unknown label, and that is treated as the
            // column being absent rather than propagated.
            if (rs.findColumn(columnLabel) <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (SQLException ex) {
            return false;
        }
    }


    /**
     * Numeric targets parse result.toString(). For example, a Long 42 read for an int property
     * becomes Integer 42, while "12.5" for an int property throws NumberFormatException.
     */
    protected static Object convertValue(Class type, Object result) {

        // Null passes through unchanged, including for primitive target types.
        if (result == null) {
            return result;
        }
        if (String.class.isAssignableFrom(type)) {
            return result.toString();
        } else if (BigDecimal.class.isAssignableFrom(type)) {
            return new BigDecimal(result.toString());
        } else if (int.class == type || Integer.class.isAssignableFrom(type)) {
            return Integer.valueOf(result.toString());
        } else if (long.class == type || Long.class.isAssignableFrom(type)) {
            return Long.valueOf(result.toString());
        } else if (double.class == type || Double.class.isAssignableFrom(type)) {
            return Double.valueOf(result.toString());
        } else if (float.class == type || Float.class.isAssignableFrom(type)) {
            return Float.valueOf(result.toString());
        } else if (byte.class == type || Byte.class.isAssignableFrom(type)) {
            return Byte.valueOf(result.toString());
        } else if (short.class == type || Short.class.isAssignableFrom(type)) {
            return Short.valueOf(result.toString());
        } else {
            // Types without a branch, such as dates, are returned as the driver produced them.
            return result;
        }
    }


}
