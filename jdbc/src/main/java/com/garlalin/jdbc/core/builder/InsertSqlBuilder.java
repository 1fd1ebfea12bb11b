/*
 * Builds a parameterized insert for one bean. It walks the table's columns in order and appends
 * each included column name to the column list and a placeholder to the values list together, so
 * parameters line up by position. Key columns take the bean's value or a freshly generated one,
 * which is also stored as the statement's generated key. Date audit columns get the current time,
 * and creator or modifier columns fall back to the registered auditor. Other columns are included
 * only when non-null, and buildNull is not consulted.
 */
package com.garlalin.jdbc.core.builder;

import com.garlalin.jdbc.dialect.DialectHandler;
import com.garlalin.jdbc.domain.AuditorAware;
import com.garlalin.jdbc.domain.AuditorHolder;
import com.garlalin.jdbc.io.SqlStatement;
import com.garlalin.jdbc.io.TableInfo;
import com.garlalin.jdbc.util.BeanMapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InsertSqlBuilder implements SqlBuilder {


    @Override
    public SqlStatement build(TableInfo tableInfo, Object bean, DialectHandler dialectHandler, boolean buildNull) {

        StringBuilder sql = new StringBuilder();//sql sentence
        StringBuilder sqlv = new StringBuilder();//value
        sql.append(" insert into ").append(tableInfo.getTableName()).append(" (");
        Map<String, Object> map = BeanMapUtils.toMap(bean);
        List<Object> params = new ArrayList<Object>();
        SqlStatement ds = new SqlStatement();
        tableInfo.getColumns().forEach(ci -> {
            String pName = ci.getPropertyName();
            if (ci.isPrimaryKey()) {
                sql.append(ci.getColumnName()).append(",");
                sqlv.append(" ?,");
                if (map.get(pName) != null) {
                    ds.setGeneratedKey(map.get(pName));
                    params.add(map.get(pName));//主键已经设置了值
                } else {
                    // With no key on the bean, the column's key generator supplies one, and it is
                    // written back into the map so later lookups see the same value.
                    Object key = ci.getKeyGenerator().generateId();
                    ds.setGeneratedKey(key);
                    params.add(key);
                    map.put(pName, key);
                }
            } else {
                boolean doubt = true;
                // Created and modified timestamps always take the current time, overriding
                // whatever the bean holds.
                if (ci.isCreatedDate() || ci.isModifiedDate()) {

                    sql.append(ci.getColumnName()).append(",");
                    sqlv.append(" ?,");
                    params.add(new java.util.Date());
                    map.put(pName, new java.util.Date());
                    doubt = false;

                } else if ((ci.isCreatedBy() || ci.isModifiedBy()) && map.get(pName) == null) {
                    AuditorAware auditorAware = AuditorHolder.getAuditor();
                    if (auditorAware != null) {
                        sql.append(ci.getColumnName()).append(",");
                        sqlv.append(" ?,");
                        Object auditor = auditorAware.getCurrentAuditor();
                        params.add(auditor);
                        map.put(pName, auditor);
                        doubt = false;
                    }
                }
                // Plain columns, and audit columns not handled above, are included only when
                // non-null, so null properties are left out of the statement entirely.
                if (doubt && map.get(pName) != null) {
                    sql.append(ci.getColumnName()).append(",");
                    sqlv.append(" ?,");
                    params.add(map.get(pName));
                }
            }
        });
        // Each appended column ends in a comma, which is removed here; for example, "id,name,"
        // becomes "id,name", and " ?, ?," becomes " ?, ?" below.
        sql.deleteCharAt(sql.length() - 1);
        sql.append(") values (");
        sqlv.deleteCharAt(sqlv.length() - 1);
        sql.append(sqlv.toString()).append(")");
        ds.setSql(sql.toString());
        ds.setParams(params);
        return ds;
    }

}
