/*
 * Builds a parameterized update of one row keyed by the id column. It appends "column= ? ," for
 * each non-key column with a matching parameter in the same order, then binds the id last for the
 * where clause. Modified-date columns always get the current time. Modified-by columns take the
 * registered auditor when the bean leaves them null. Created audit columns are treated as plain
 * columns.
 */
package com.garlalin.jdbc.core.builder;

import com.garlalin.jdbc.dialect.DialectHandler;
import com.garlalin.jdbc.domain.AuditorAware;
import com.garlalin.jdbc.domain.AuditorHolder;
import com.garlalin.jdbc.io.ColumnInfo;
import com.garlalin.jdbc.io.SqlStatement;
import com.garlalin.jdbc.io.TableInfo;
import com.garlalin.jdbc.util.BeanMapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * sql update
 *
 */
public class UpdateSqlBuilder implements SqlBuilder {


    @Override
    public SqlStatement build(TableInfo tableInfo, Object bean, DialectHandler dialectHandler, boolean buildNull) {

        StringBuilder sql = new StringBuilder();
        sql.append(" update ").append(tableInfo.getTableName()).append(" set ");
        Map<String, Object> map = BeanMapUtils.toMap(bean);
        List<Object> params = new ArrayList<Object>();
        tableInfo.getColumns().forEach(ci -> {
            // Key columns never appear in the set clause; the id is bound once, in the where
            // clause.
            if (!ci.isPrimaryKey()) {
                String pName = ci.getPropertyName();
                boolean doubt = true;
                if (ci.isModifiedDate()) {
                    sql.append(ci.getColumnName()).append("= ? ,");
                    params.add(new java.util.Date());
                    doubt = false;

                } else if (ci.isModifiedBy() && map.get(pName) == null) {
                    AuditorAware auditorAware = AuditorHolder.getAuditor();
                    if (auditorAware != null) {
                        Object auditor = auditorAware.getCurrentAuditor();
                        sql.append(ci.getColumnName()).append("= ? ,");
                        params.add(auditor);
                        doubt = false;
                    }
                }
                // With buildNull true, every remaining column is written, so nulls overwrite
                // stored values. With false, null properties leave their columns unchanged.
                if (doubt && (buildNull || map.get(pName) != null)) {
                    sql.append(ci.getColumnName()).append("= ? ,");
                    params.add(map.get(pName));
                }
            }
        });

        // Strips the comma left by the last "column= ? ," entry.
        sql.deleteCharAt(sql.length() - 1);

        ColumnInfo idColumn = tableInfo.getIdColumn();
        sql.append(" where ").append(idColumn.getColumnName()).append(" = ? ");
        // The id parameter is added after all set parameters, so it binds to the final placeholder
        // in the where clause.
        params.add(map.get(idColumn.getPropertyName()));
        SqlStatement ds = new SqlStatement(sql.toString());
        ds.setParams(params);
        return ds;
    }

}
