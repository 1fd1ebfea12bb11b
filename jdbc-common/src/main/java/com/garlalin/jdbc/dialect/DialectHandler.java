/*
 * Converts a query into a page query for one database; pages are numbered from 1.
 */
package com.garlalin.jdbc.dialect;

public interface DialectHandler {
    String getPageSql(String sql, int pageNo, int pageSize);

    /**
     * E.g. page 3 of size 10 starts at row offset 20.
     */
    default int getStartIndex(int pageNo, int pageSize) {
        return (pageNo - 1) * pageSize;
    }

}
