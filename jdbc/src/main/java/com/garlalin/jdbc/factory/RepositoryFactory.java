/*
 * Static entry point that creates a DefaultRepository from a configuration. Each call builds a new
 * instance, and any exception from construction propagates to the caller.
 */
package com.garlalin.jdbc.factory;

import com.garlalin.jdbc.core.Repository;
import com.garlalin.jdbc.core.DefaultRepository;
import com.garlalin.jdbc.io.RepositoryConfiguration;
import com.garlalin.jdbc.util.NotProguard;

@NotProguard
public class RepositoryFactory {

    /**
     * 建仓
     * 
     * @param config
     * @return
     * @throws Exception
     */
    public static Repository createRepository(RepositoryConfiguration config) throws Exception {
        return new DefaultRepository(config);
    }
}
