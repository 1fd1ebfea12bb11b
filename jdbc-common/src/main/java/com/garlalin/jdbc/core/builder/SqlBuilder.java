/*
 * Contract for turning one entity and its table metadata into SQL text plus ordered bind values.
 */
package com.garlalin.jdbc.core.builder;

import com.garlalin.jdbc.dialect.DialectHandler;
import com.garlalin.jdbc.io.QueryParams;
import com.garlalin.jdbc.io.TableMeta;

public interface SqlBuilder {
    QueryParams build(TableMeta tableInfo, Object entity, DialectHandler dialect, boolean buildNull);
}
