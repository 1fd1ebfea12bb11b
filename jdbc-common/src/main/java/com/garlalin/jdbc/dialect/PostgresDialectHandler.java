/*
 * Pages PostgreSQL queries by appending limit and offset clauses to the original SQL.
 */
package com.garlalin.jdbc.dialect;

import com.garlalin.jdbc.util.NotProguard;

@NotProguard
public class PostgresDialectHandler implements DialectHandler {

    @Override
    public String getPageSql(String sql, int pageNo, int pageSize) {

        StringBuilder paginationSql = new StringBuilder(sql);
        final int startIndex = getStartIndex(pageNo, pageSize);
        // Page 3 of size 10 yields " limit 10 offset 20", returning rows 21 to 30 of the result.
        paginationSql.append(" limit ").append(pageSize).append(" offset ").append(startIndex);
        return paginationSql.toString();
    }


}
