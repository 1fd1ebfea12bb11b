/*
 * Generates keys as random UUIDs in text form with the hyphens removed, leaving 32 hexadecimal
 * characters.
 */
package com.garlalin.jdbc.core.keygen;

import com.garlalin.jdbc.util.NotProguard;

import java.util.UUID;

@NotProguard
public class UUIDKeyGenerator implements KeyGenerator {
    @Override
    public Object generateId() {
        return UUID.randomUUID().toString().replaceAll("\\-","");
    }
}
