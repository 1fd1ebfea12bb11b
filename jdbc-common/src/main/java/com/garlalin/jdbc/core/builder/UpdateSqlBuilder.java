/*
 * Builds a parameterized update that sets each non-primary column selected by the buildNull rule
 * and matches the row by its root column. Placeholders and values are appended in the same column
 * pass, and the key value is added last so it fills the where clause's placeholder.
 */
package com.garlalin.jdbc.core.builder;

import com.garlalin.jdbc.dialect.DialectHandler;
import com.garlalin.jdbc.io.ColumnInfo;
import com.garlalin.jdbc.io.QueryParams;
import com.garlalin.jdbc.io.TableMeta;
import com.garlalin.jdbc.util.BeanMapUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UpdateSqlBuilder implements SqlBuilder {

    public UpdateSqlBuilder() {
    }

    @Override
    public QueryParams build(TableMeta tableInfo, Object entity, DialectHandler dialect, boolean buildNull) {
        StringBuilder sql = new StringBuilder();
        sql.append(" update ").append(tableInfo.getName()).append(" set ");
        final Map dataMap = BeanMapUtils.toMap(entity);
        final List valueList = new ArrayList();
        tableInfo.getColumns().forEach(col -> {

            if (!col.isPrimary()) {
                String field = col.getDefaultValue();
                // Read-only columns are always written, with the current time, whatever buildNull
                // says.
                if (col.isReadOnly()) {
                    sql.append(col.getName()).append("= ? ,");
                    valueList.add(new Date());
                } else {
                    // With buildNull false only non-null fields are set, so null fields keep their
                    // stored value; with true they are written as null.
                    if (buildNull || dataMap.get(field) != null) {
                        sql.append(col.getName()).append("= ? ,");
                        valueList.add(dataMap.get(field));
                    }
                }

            }
        });
        // Drops the trailing comma; e.g. with name set and updated read-only the SQL reads "
        // update user set name= ? ,updated= ?  where id = ? " with values [name, now, id].
        sql.deleteCharAt(sql.length() - 1);

        final ColumnInfo columnInfo = tableInfo.getRootColumn();
        sql.append(" where ").append(columnInfo.getName()).append(" = ? ");
        valueList.add(dataMap.get(columnInfo.getDefaultValue()));
        QueryParams queryParams = new QueryParams(sql.toString());
        queryParams.setValues(valueList);
        return queryParams;
    }


}
