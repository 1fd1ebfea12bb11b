/*
 * Holds a key column name and the key values collected for it; the list starts empty and is
 * mutable, so callers may append through getKeys() or replace it with setKeys.
 */
package com.garlalin.jdbc.core.keygen;

import java.util.ArrayList;
import java.util.List;

public class GeneratedKeys {
    private String keyColumn;
    private List<Object> keys = new ArrayList<>();

    public String getKeyColumn() {
        return keyColumn;
    }

    public void setKeyColumn(String keyColumn) {
        this.keyColumn = keyColumn;
    }

    public List<Object> getKeys() {
        return keys;
    }

    public void setKeys(List<Object> keys) {
        this.keys = keys;
    }
}
