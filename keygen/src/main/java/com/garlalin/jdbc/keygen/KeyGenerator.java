/*
 * Declares the id-producing contract by adding generateId to the core KeyGenerator interface.
 */
package com.garlalin.jdbc.keygen;

public interface KeyGenerator extends com.garlalin.jdbc.core.keygen.KeyGenerator {
    Object generateId();
}
