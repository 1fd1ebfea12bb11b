/*
 * Contract for producing a new primary key value for an entity being inserted.
 */
package com.garlalin.jdbc.core.keygen;

/**
 * 生成entity的主键
 */
public interface KeyGenerator {
    Object generateId();
}
