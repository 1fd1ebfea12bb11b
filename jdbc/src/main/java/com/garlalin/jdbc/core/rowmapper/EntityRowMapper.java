/*
 * Spring RowMapper that creates a new entity for each row and fills it from the table's column
 * metadata. Columns absent from the result set are skipped, and present values are converted to
 * each property's declared type.
 */
package com.garlalin.jdbc.core.rowmapper;

import com.garlalin.jdbc.io.TableInfo;
import com.garlalin.jdbc.util.BeanMapUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * 
 * a row mapper for a assigned class
 *
 */
public class EntityRowMapper extends BaseRowMapper implements RowMapper<Object> {


    private TableInfo tableInfo;

    public EntityRowMapper(TableInfo tableInfo) {
        super(tableInfo.getEntityClass());
        this.tableInfo = tableInfo;
    }



    @Override
    public Object mapRow(ResultSet resultset, int i) throws SQLException {
        Object result = createInstance();
        // Writes go through the map view from BeanMapUtils, but the instance is returned, so this
        // relies on that map writing through to the bean.
        Map<String, Object> m = BeanMapUtils.toMap(result);
        tableInfo.getColumns().forEach(ci -> {
            if (hasColumn(resultset, ci.getColumnName())) {
                try {
                    m.put(ci.getPropertyName(),
                            convertValue(ci.getPropertyType(), resultset.getObject(ci.getColumnName())));
                } catch (Exception e) {
                    // Read or conversion failures are wrapped unchecked, because the forEach
                    // lambda cannot throw SQLException.
                    throw new RuntimeException(e);
                }
            }
        });
        return result;
    }



}
