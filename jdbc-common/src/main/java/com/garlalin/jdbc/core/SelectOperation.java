/*
 * Declares the read side: SQL-plus-parameter queries that return a page, a single scalar, a list
 * or the first row, plus lookup of an entity by primary key.
 */
package com.garlalin.jdbc.core;

import com.garlalin.msyxy.common.util.vo.Page;

import java.io.Serializable;
import java.util.List;

public interface SelectOperation {
	<T> Page<T> findByPage(String sql, List<Object> params, int pageNo, int pageSize, Class<T> clazz);

	<T> T singleResult(String sql, List<Object> params, Class<T> clazz);

	<T> List<T> selectList(String sql, List<Object> params, Class<T> clazz);

	<T> T selectOne(String sql, List<Object> params, Class<T> clazz);

	<T> T selectById(Serializable id, Class<T> clazz);
}
