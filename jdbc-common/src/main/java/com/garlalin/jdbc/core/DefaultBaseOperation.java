/*
 * Implements every read and write operation on top of one EntityJdbcTemplate built from the
 * configuration. Each entity write creates a fresh BatchExecutor for the entity's runtime class,
 * gives it an insert, update or delete SQL builder, adds the entities and runs one batch. Raw SQL
 * queries go straight to the template and take a scalar path or a row-mapper path depending on the
 * result type. Table metadata comes from the template, so selectById and entity mapping work only
 * for classes registered by its package scan.
 */
package com.garlalin.jdbc.core;

import com.garlalin.jdbc.core.builder.DeleteSqlBuilder;
import com.garlalin.jdbc.core.builder.InsertSqlBuilder;
import com.garlalin.jdbc.core.builder.UpdateSqlBuilder;
import com.garlalin.jdbc.core.rowmapper.EntityRowMapper;
import com.garlalin.jdbc.core.statement.BatchExecutor;
import com.garlalin.jdbc.io.JdbcConfiguration;
import com.garlalin.jdbc.io.TableMeta;
import com.garlalin.msyxy.common.util.vo.Page;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.RowMapper;

public class DefaultBaseOperation implements BaseOperation {

	/**
	 * Holds the datasource, dialect, key generator and table metadata; it is created once per
	 * instance and shared by all calls.
	 */
	private EntityJdbcTemplate template;

	public DefaultBaseOperation(JdbcConfiguration configuration) throws Exception {
		template = new EntityJdbcTemplate(configuration);
	}

	@Override
	public <T> int saveEntity(T entity) {
		BatchExecutor<T> batchExecutor = new BatchExecutor<T>((Class<T>) entity.getClass(), template);
		// The insert builder gets the template's key generator, which is the same instance for
		// every call.
		batchExecutor.setSqlBuilder(new InsertSqlBuilder(template.getKeyGenerator()));
		batchExecutor.add(entity);
		// Insert and both full updates set buildNull to true, while deleteEntity and the NotNull
		// update variants leave it at the executor's default.
		batchExecutor.setBuildNull(true);
		return batchExecutor.executeBatch();
	}

	@Override
	public <T> int updateEntity(T entity) {
		BatchExecutor<T> batchExecutor = new BatchExecutor<T>((Class<T>) entity.getClass(), template);
		batchExecutor.setSqlBuilder(new UpdateSqlBuilder());
		batchExecutor.add(entity);
		batchExecutor.setBuildNull(true);
		return batchExecutor.executeBatch();
	}

	@Override
	public <T> int deleteEntity(T entity) {
		BatchExecutor<T> batchExecutor = new BatchExecutor<T>((Class<T>) entity.getClass(), template);
		batchExecutor.setSqlBuilder(new DeleteSqlBuilder());
		batchExecutor.add(entity);
		return batchExecutor.executeBatch();
	}

	@Override
	public <T> int batchSaveEntity(List<T> list) {
		if (list != null && !list.isEmpty()) {
			// The executor is typed by the first element's class; a null or empty list returns 0
			// without running any SQL.
			BatchExecutor<T> batchExecutor = new BatchExecutor<T>((Class<T>) list.get(0).getClass(), template);
			batchExecutor.setSqlBuilder(new InsertSqlBuilder(template.getKeyGenerator()));
			batchExecutor.addAll(list);
			batchExecutor.setBuildNull(true);
			return batchExecutor.executeBatch();
		}
		return 0;
	}

	@Override
	public <T> int batchUpdateEntity(List<T> list) {
		if (list != null && !list.isEmpty()) {
			BatchExecutor<T> batchExecutor = new BatchExecutor<T>((Class<T>) list.get(0).getClass(), template);
			batchExecutor.setSqlBuilder(new UpdateSqlBuilder());
			batchExecutor.addAll(list);
			batchExecutor.setBuildNull(true);
			return batchExecutor.executeBatch();
		}
		return 0;
	}

	@Override
	public <T> int updateEntityNotNull(T entity) {
		// Differs from updateEntity only in that it does not set buildNull.
		BatchExecutor<T> batchExecutor = new BatchExecutor<T>((Class<T>) entity.getClass(), template);
		batchExecutor.setSqlBuilder(new UpdateSqlBuilder());
		batchExecutor.add(entity);
		return batchExecutor.executeBatch();
	}

	@Override
	public <T> int batchUpdateEntityNotNull(List<T> list) {
		if (list != null && !list.isEmpty()) {
			BatchExecutor<T> batchExecutor = new BatchExecutor<T>((Class<T>) list.get(0).getClass(), template);
			batchExecutor.setSqlBuilder(new UpdateSqlBuilder());
			batchExecutor.addAll(list);
			return batchExecutor.executeBatch();
		}
		return 0;
	}

	@Override
	public <T> Page<T> findByPage(String sql, List<Object> args, int pageNo, int pageSize, Class<T> clazz) {
		// The caller's SQL is wrapped as a subquery, so "select * from t where a=?" becomes "
		// select count(1) from (select * from t where a=?)  tab_", and it binds the same args.
		int total = singleResult(new StringBuilder(" select count(1) from (").append(sql).append(")  tab_").toString(),
				args, Integer.class);
		// The dialect rewrites the same SQL for one page, pageNo and pageSize are passed through
		// unchanged, and the args are bound again.
		List<T> list = selectList(template.getDialect().getPageSql(sql, pageNo, pageSize), args, clazz);
		return new Page<>(pageNo, pageSize, total, list);
	}

	@Override
	public <T> List<T> selectList(String sql, List<Object> args, Class<T> clazz) {
		// A null args list becomes a null array, which JdbcTemplate treats as no parameters.
		Object[] params = args == null ? null : args.toArray();
		// Scalar targets are read from a single column with queryForList; any other type gets a
		// row mapper.
		if (isSimpleType(clazz)) {
			return (List<T>) template.queryForList(sql, params, clazz);
		}
		return (List<T>) template.query(sql, params, getRowMapper(clazz));
	}

	@Override
	public <T> T selectOne(String sqlKey, List<Object> args, Class<T> clazz) {
		// Runs the full query and returns the first row, or null when there is none; any extra
		// rows are ignored.
		List<T> result = selectList(sqlKey, args, clazz);
		if (result != null && !result.isEmpty()) {
			return result.get(0);
		}
		return null;
	}

	@Override
	public void execute(String sql) {
		template.execute(sql);
	}

	@Override
	public <T> T selectById(Serializable id, Class<T> clazz) {
		TableMeta tableMeta = template.getTableMeta(clazz);
		StringBuilder builder = new StringBuilder("select * from ");
		// For table user with id column id this builds "select * from user where id = ? ", with id
		// as the only argument; clazz must be registered, or getTableMeta throws.
		builder.append(tableMeta.getName()).append(" where ").append(tableMeta.getRootColumn().getName())
				.append(" = ? ");
		List<Object> args = new ArrayList<>();
		args.add(id);
		List<T> result = selectList(builder.toString(), args, clazz);
		if (result != null && result.size() > 0) {
			return result.get(0);
		}
		return null;
	}

	@Override
	public void batchExecute(String sql, List<Object[]> args) {
		template.batchUpdate(sql, args);
	}

	@Override
	public <T> T singleResult(String sql, List<Object> args, Class<T> clazz) {
		Object[] params = args == null ? null : args.toArray();
		// JdbcTemplate.queryForObject throws unless the query returns exactly one row.
		return template.queryForObject(sql, params, clazz);
	}

	private RowMapper<?> getRowMapper(Class<?> clazz) {
		// A Map target maps each row to a column-name map; any other class needs registered table
		// metadata for EntityRowMapper.
		if (Map.class.isAssignableFrom(clazz)) {
			return new ColumnMapRowMapper();
		}

		TableMeta tableMeta = template.getTableMeta(clazz);

		return new EntityRowMapper(tableMeta);
	}

	/**
	 * BigDecimal and String count as simple; for Integer.class the TYPE field yields int.class,
	 * which is primitive, so the result is true.
	 */
	private boolean isSimpleType(Class<?> clazz) {
		try {
			if (BigDecimal.class == clazz || BigDecimal.class.isAssignableFrom(clazz)) {
				return true;
			}

			if (String.class.isAssignableFrom(clazz)) {
				return true;
			}
			// wrapper classes expose their primitive type through the static TYPE field
			Class<?> c = (Class<?>) clazz.getField("TYPE").get(null);
			return c.isPrimitive();
		} catch (Exception e) {
			return false;
		}
	}
}
