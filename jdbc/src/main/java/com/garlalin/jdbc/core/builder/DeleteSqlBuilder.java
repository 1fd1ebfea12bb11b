/*
 * Builds a parameterized delete that removes one row by its id column, taking the id value from
 * the bean's property map. The dialect handler and buildNull arguments are not used.
 */
package com.garlalin.jdbc.core.builder;

import com.garlalin.jdbc.dialect.DialectHandler;
import com.garlalin.jdbc.io.ColumnInfo;
import com.garlalin.jdbc.io.SqlStatement;
import com.garlalin.jdbc.io.TableInfo;
import com.garlalin.jdbc.util.BeanMapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeleteSqlBuilder implements SqlBuilder {


    @Override
    public SqlStatement build(TableInfo tableInfo, Object bean, DialectHandler dialectHandler, boolean buildNull) {

        ColumnInfo idColumn = tableInfo.getIdColumn();
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append(" delete from ").append(tableInfo.getTableName()).append(" where ")
                .append(idColumn.getColumnName()).append(" = ? ");
        SqlStatement ds = new SqlStatement(sql.toString());
        Map<String, Object> map = BeanMapUtils.toMap(bean);
        // The one bound parameter is the bean's id property, so an id left unset binds null and
        // matches no row.
        params.add(map.get(idColumn.getPropertyName()));
        ds.setParams(params);
        return ds;
    }

}
