/*
 * Declares the write side: saves and updates of one entity or a list, NotNull update variants,
 * single-entity deletes, and raw SQL execution, either single or batched.
 */
package com.garlalin.jdbc.core;

import java.util.List;

public interface UpdateOperation {
	<T> int saveEntity(T entity);

	<T> int updateEntity(T entity);

	<T> int updateEntityNotNull(T entity);

	<T> int deleteEntity(T entity);

	<T> int batchSaveEntity(List<T> entity);

	<T> int batchUpdateEntity(List<T> entity);

	<T> int batchUpdateEntityNotNull(List<T> entity);

	void execute(String sql);

	void batchExecute(String sql, List<Object[]> args);
}
