/*
 * Builds a parameterized delete that removes one row by the table's root column, binding the
 * entity's value for that column as the only parameter; the dialect and buildNull arguments are
 * not consulted.
 */
package com.garlalin.jdbc.core.builder;

import com.garlalin.jdbc.dialect.DialectHandler;
import com.garlalin.jdbc.io.ColumnInfo;
import com.garlalin.jdbc.io.QueryParams;
import com.garlalin.jdbc.io.TableMeta;
import com.garlalin.jdbc.util.BeanMapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeleteSqlBuilder implements SqlBuilder {
    @Override
    public QueryParams build(TableMeta tableInfo, Object entity, DialectHandler dialect, boolean buildNull) {
        final ColumnInfo columnInfo = tableInfo.getRootColumn();
        List values = new ArrayList();

        StringBuilder sb = new StringBuilder();
        sb.append(" delete from ").append(tableInfo.getName())
                .append(" where ").append(columnInfo.getName()).append(" = ? ");
        QueryParams queryParams = new QueryParams(sb.toString());
        Map dataMap = BeanMapUtils.toMap(entity);
        // The value is looked up in the entity map under the root column's getDefaultValue(), not
        // its column name; a missing entry binds null, and "= null" matches no row in SQL.
        values.add(dataMap.get(columnInfo.getDefaultValue()));
        queryParams.setValues(values);
        return queryParams;
    }

}
