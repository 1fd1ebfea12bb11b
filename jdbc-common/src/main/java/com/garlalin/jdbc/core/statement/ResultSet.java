package com.garlalin.jdbc.core.statement;

import com.garlalin.jdbc.core.keygen.GeneratedKeys;

import java.util.List;

/**
 * result
 *
 */
public class ResultSet {
    //Number of affected rows when updated
    private int effectRows;
    //return the primary key key
    private GeneratedKeys keyHolder;
    //The result set when the query is executed
    private List result;

    /**
     * This is a plain result holder, not java.sql.ResultSet. Update calls pass a null result list.
     */
    public ResultSet(int effectRows,GeneratedKeys keyHolder,List result){
        this.effectRows = effectRows;
        this.keyHolder = keyHolder;
        this.result = result;
    }

    public int getEffectRows() {
        return effectRows;
    }

    public void setEffectRows(int effectRows) {
        this.effectRows = effectRows;
    }

    public GeneratedKeys getKeyHolder() {
        return keyHolder;
    }

    public void setKeyHolder(GeneratedKeys keyHolder) {
        this.keyHolder = keyHolder;
    }

    /**
     * Unchecked: the caller's element type is not verified, and null is returned after updates.
     */
    public <T> List<T> getResult() {
        return result;
    }

    public void setResult(List<? extends Object> result) {
        this.result = result;
    }
}
