package com.garlalin.jdbc.keygen;

/**
 * Returns Object so each implementation picks its own key type; callers must cast.
 */
public interface KeyGenerator {
    Object generateId();
}
