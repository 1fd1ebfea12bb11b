/*
 * Produces random UUID strings with the hyphens removed, leaving 32 hexadecimal characters.
 */
package com.garlalin.jdbc.keygen;

import java.util.UUID;

public class UUIDKeyGenerator implements KeyGenerator {

    @Override
    public Object generateId() {
        return UUID.randomUUID().toString().replaceAll("\\-","");
    }
}
