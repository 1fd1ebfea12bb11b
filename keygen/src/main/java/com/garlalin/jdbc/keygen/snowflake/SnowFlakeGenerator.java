/*
 * Returns ids from one SnowFlake object, created with argument 0 and reused by every generateId
 * call on this generator.
 */
package com.garlalin.jdbc.keygen.snowflake;

import com.garlalin.jdbc.keygen.KeyGenerator;

public class SnowFlakeGenerator implements KeyGenerator {

    private SnowFlake snowFlake = new SnowFlake(0);

    @Override
    public Object generateId() {
        return snowFlake.nextId();
    }
}
