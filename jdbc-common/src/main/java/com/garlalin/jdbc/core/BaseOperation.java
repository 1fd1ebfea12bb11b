/*
 * Combines the read and write contracts into the one type exposed as a bean.
 */
package com.garlalin.jdbc.core;

public interface BaseOperation extends SelectOperation, UpdateOperation {

}
