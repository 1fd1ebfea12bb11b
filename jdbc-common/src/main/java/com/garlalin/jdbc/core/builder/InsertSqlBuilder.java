/*
 * Builds a parameterized insert for one entity by walking the table's columns in order, appending
 * a column name and a "?" placeholder for each value it binds, so names, placeholders and values
 * stay aligned. The primary key takes the entity's own value or, when that is null, a fresh id
 * from the KeyGenerator. Other ordinary columns are included only when they have a non-null value.
 */
package com.garlalin.jdbc.core.builder;

import com.garlalin.jdbc.core.keygen.KeyGenerator;
import com.garlalin.jdbc.dialect.DialectHandler;
import com.garlalin.jdbc.io.QueryParams;
import com.garlalin.jdbc.io.TableMeta;
import com.garlalin.jdbc.util.BeanMapUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class InsertSqlBuilder implements SqlBuilder {

    private KeyGenerator keyGenerator;

    public InsertSqlBuilder(KeyGenerator keyGenerator) {
        this.keyGenerator = keyGenerator;
    }

    @Override
    public QueryParams build(TableMeta tableInfo, Object entity, DialectHandler dialect, boolean buildNull) {
        StringBuilder sql = new StringBuilder();
        StringBuilder values = new StringBuilder();
        sql.append(" insert into ").append(tableInfo.getName()).append(" (");
        final Map dataMap = BeanMapUtils.toMap(entity);
        final List valueList = new ArrayList();
        // Drawn once per build, before the loop, even when the entity already carries its own key.
        final Object id = keyGenerator.generateId();
        QueryParams queryParams = new QueryParams();
        tableInfo.getColumns().forEach(col -> {
            String field = col.getDefaultValue();
            if (col.isPrimary()) {
                sql.append(col.getName()).append(",");
                values.append(" ?,");
                if (dataMap.get(field) != null) {
                    //用户手动设置了值
                    queryParams.setValue(dataMap.get(field));
                    valueList.add(dataMap.get(field));
                } else {
                    queryParams.setValue(id);
                    valueList.add(id);
                    dataMap.put(field, id);
                }
            } else if (col.isUnique() || col.isReadOnly()) {
                sql.append(col.getName()).append(",");
                values.append(" ?,");
                valueList.add(new Date());
                dataMap.put(field, new Date());
            } else {
                if (dataMap.get(field) != null) {
                    sql.append(col.getName()).append(",");
                    values.append(" ?,");
                    valueList.add(dataMap.get(field));
                }
            }

        });
        // Strips the comma after the last column name, e.g. " insert into user (id,name," becomes
        // " insert into user (id,name".
        sql.deleteCharAt(sql.length() - 1);
        sql.append(") values (");
        // At least one column must be appended; otherwise values is empty and deleteCharAt(-1)
        // throws StringIndexOutOfBoundsException.
        values.deleteCharAt(values.length() - 1);
        // With id and name bound, this yields " insert into user (id,name) values ( ?, ?)".
        sql.append(values.toString()).append(")");
        queryParams.setKey(sql.toString());
        queryParams.setValues(valueList);
        return queryParams;
    }
}
