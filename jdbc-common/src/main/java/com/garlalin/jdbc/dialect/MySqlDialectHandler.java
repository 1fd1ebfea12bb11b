/*
 * Pages MySQL queries by appending a limit clause with the offset first and the row count second.
 */
package com.garlalin.jdbc.dialect;

import com.garlalin.jdbc.util.NotProguard;

@NotProguard
public class MySqlDialectHandler implements DialectHandler {

    @Override
    public String getPageSql(String sql, int pageNo, int pageSize) {

        StringBuilder paginationSql = new StringBuilder(sql);
        final int startIndex = getStartIndex(pageNo, pageSize);
        // Page 3 of size 10 yields " limit 20,10", skipping 20 rows and returning the next 10.
        paginationSql.append(" limit ").append(startIndex).append(",").append(pageSize);
        return paginationSql.toString();
    }

}
