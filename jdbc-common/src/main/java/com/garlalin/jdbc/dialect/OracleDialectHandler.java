/*
 * Pages Oracle queries by nesting the original query twice and filtering on rownum.
 */
package com.garlalin.jdbc.dialect;

import com.garlalin.jdbc.util.NotProguard;

@NotProguard
public class OracleDialectHandler implements DialectHandler {

    @Override
    public String getPageSql(String sql, int pageNo, int pageSize) {
        final int startIndex = getStartIndex(pageNo, pageSize);
        // Page 3 of size 10 gives endIndex 30 and startIndex 20, so the inner query keeps rows 1
        // to 30 and the outer one keeps rows 21 to 30; results carry an extra rownum_ column.
        final int endIndex = (pageNo * pageSize);
        // rownum
        StringBuilder paginationSql = new StringBuilder();
        paginationSql.append("select * from ( select row_.*, rownum rownum_ from ( ");
        paginationSql.append(sql)
                .append(" ) row_ where rownum <= ")
                .append(endIndex)
                .append(")")
                .append(" where rownum_ > ")
                .append(startIndex);
        return paginationSql.toString();

    }

}
