/*
 * Stand-in for Page of the maker's common library (com.garlalin.msyxy.common), which no registry
 * serves: one page of a query, holding what findByPage hands it.
 */
package com.garlalin.msyxy.common.dto;

import java.util.List;

public class Page<T> {

    private final int pageNo;

    private final int pageSize;

    private final int totalRecord;

    private final List<T> result;

    public Page(int pageNo, int pageSize, int totalRecord, List<T> result) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.totalRecord = totalRecord;
        this.result = result;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public List<T> getResult() {
        return result;
    }
}
