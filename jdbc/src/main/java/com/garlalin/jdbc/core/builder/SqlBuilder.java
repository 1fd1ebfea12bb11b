/*
 * Contract for turning a table's column metadata and one bean into SQL with positional parameters.
 */
package com.garlalin.jdbc.core.builder;

import com.garlalin.jdbc.dialect.DialectHandler;
import com.garlalin.jdbc.io.SqlStatement;
import com.garlalin.jdbc.io.TableInfo;

/**
 * 
 * sql build
 *
 */
public interface SqlBuilder {

    SqlStatement build(TableInfo tableInfo, Object bean, DialectHandler dialectHandler, boolean buildNull);
}
