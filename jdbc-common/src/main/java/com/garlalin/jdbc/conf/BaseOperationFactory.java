/*
 * Builds the default BaseOperation, a DefaultBaseOperation over a template made from the given
 * configuration; any construction error propagates to the caller.
 */
package com.garlalin.jdbc.conf;

import com.garlalin.jdbc.core.BaseOperation;
import com.garlalin.jdbc.core.DefaultBaseOperation;
import com.garlalin.jdbc.io.JdbcConfiguration;
import com.garlalin.jdbc.util.NotProguard;

@NotProguard
public class BaseOperationFactory {
	public static BaseOperation registBaseOperation(JdbcConfiguration conf) throws Exception {
		return new DefaultBaseOperation(conf);
	}
}
