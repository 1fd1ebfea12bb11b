/*
 * Runs entity inserts, updates and deletes through a BatchStatement paired with a SQL builder, and
 * runs queries through one EntityJdbcTemplate that holds the scanned mapping metadata. Write
 * methods take the entity class from the single object or the first list element, queue the
 * objects and call executeBatch; the insert and full-update paths turn on null-field building.
 * Reads turn the argument list into an array and then either map a single column or use a row
 * mapper chosen by getRowMapper; findByPage, selectOne and selectById all go through selectList.
 */
package com.garlalin.jdbc.core;

import com.garlalin.jdbc.core.builder.DeleteSqlBuilder;
import com.garlalin.jdbc.core.builder.InsertSqlBuilder;
import com.garlalin.jdbc.core.builder.UpdateSqlBuilder;
import com.garlalin.jdbc.core.rowmapper.EntityRowMapper;
import com.garlalin.jdbc.core.statement.BatchStatement;
import com.garlalin.jdbc.exception.JdbcException;
import com.garlalin.jdbc.io.RepositoryConfiguration;
import com.garlalin.jdbc.io.TableInfo;
import com.garlalin.msyxy.common.dto.Page;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.RowMapper;

/**
 * Jdbc核心执行类
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class DefaultRepository implements Repository {

	// Created once in the constructor, which also scans the entity packages; every method here
	// delegates to it.
	private EntityJdbcTemplate template;

	public DefaultRepository(RepositoryConfiguration configuration)
			throws Exception {
		template = new EntityJdbcTemplate(configuration);
	}

	/**
	 * 单条bean插入
	 * @param t  执行insert的bean 必须被 {@link com.garlalin.jdbc.annotation.Table } 或 {@link com.garlalin.jdbc.annotation.View } 注解
	 * @return {@link com.garlalin.jdbc.core.UpdateOperation#saveEntity(Object)}
	 */
	@Override
	public <T> int saveEntity(T t) {
		BatchStatement statement = new BatchStatement<>(t.getClass(),
				template);
		statement.setSqlBuilder(new InsertSqlBuilder());
		statement.add(t);
		// 保存空字段
		statement.setBuildNull(true);
		return statement.executeBatch();
	}

	/**
	 *
	 * 单条bean修改
	 * @param t    执行update的bean 必须被 {@link com.garlalin.jdbc.annotation.Table } 或 {@link com.garlalin.jdbc.annotation.View } 注解涉及表名查询
	 * @return {@link com.garlalin.jdbc.core.UpdateOperation#updateEntity(Object)}
	 */
	@Override
	public <T> int updateEntity(T t) {
		BatchStatement statement = new BatchStatement<>(t.getClass(),
				template);
		statement.setSqlBuilder(new UpdateSqlBuilder());
		statement.add(t);
		// As in saveEntity, null fields are built into the statement; updateEntityNotNull differs
		// only by leaving this setting untouched.
		statement.setBuildNull(true);
		return statement.executeBatch();
	}

	/**
	 *
	 * 单条bean删除
	 * @param t  执行delete的bean 必须被 {@link com.garlalin.jdbc.annotation.Table } 或 {@link com.garlalin.jdbc.annotation.View } 注解
	 * @return {@link com.garlalin.jdbc.core.UpdateOperation#deleteEntity(Object)}
	 */
	@Override
	public <T> int deleteEntity(T t) {
		BatchStatement statement = new BatchStatement<>(t.getClass(),
				template);
		statement.setSqlBuilder(new DeleteSqlBuilder());
		statement.add(t);
		return statement.executeBatch();
	}

	/**
	 *
	 * 批量插入bean数据
	 * @param list  批量执行insert的数据 若没有相应被 {@link com.garlalin.jdbc.annotation.Table } 或 {@link com.garlalin.jdbc.annotation.View } 注解，将会抛出异常
	 * @return  {@link UpdateOperation#batchSaveEntity(List)}
	 */
	@Override
	public <T> int batchSaveEntity(List<T> list) {
		// A null or empty list returns 0 without touching the database; otherwise the first
		// element's class supplies the mapping used for every element in the batch.
		if (list == null || list.isEmpty())
			return 0;
		BatchStatement statement = new BatchStatement<>(list.get(0)
				.getClass(), template);
		statement.setSqlBuilder(new InsertSqlBuilder());
		statement.addAll(list);
		// 保存空字段
		statement.setBuildNull(true);
		return statement.executeBatch();
	}

	/**
	 *
	 * 批量根据bean 修改数据
	 * @param list  执行update的批量数据  若没有相应被 {@link com.garlalin.jdbc.annotation.Table } 或 {@link com.garlalin.jdbc.annotation.View } 注解，将会抛出异常
	 * @return  {@link UpdateOperation#batchUpdateEntity(List)}
	 */
	@Override
	public <T> int batchUpdateEntity(List<T> list) {
		if (list == null || list.isEmpty())
			return 0;
		BatchStatement statement = new BatchStatement<>(list.get(0)
				.getClass(), template);
		statement.setSqlBuilder(new UpdateSqlBuilder());
		statement.addAll(list);
		// 保存空字段
		statement.setBuildNull(true);
		return statement.executeBatch();
	}

	/**
	 * 单条bean 修改非空字段
	 * @param t
	 * @return
	 */
	@Override
	public <T> int updateEntityNotNull(T t) {
		// There is no setBuildNull call, so the statement keeps its default null handling; this is
		// the only difference from updateEntity.
		BatchStatement statement = new BatchStatement<>(t.getClass(),
				template);
		statement.setSqlBuilder(new UpdateSqlBuilder());
		statement.add(t);
		return statement.executeBatch();
	}

    /***
     *
     *
     * 批量根据bean 修改非空字段   执行update的批量数据  若没有相应被 {@link com.garlalin.jdbc.annotation.Table } 或 {@link com.garlalin.jdbc.annotation.View } 注解，将会抛出异常
     * @param t
     * @param <T>
     * @return
     */
	@Override
	public <T> int batchUpdateEntityNotNull(List<T> t) {
		if (t == null || t.isEmpty())
			return 0;
		BatchStatement statement = new BatchStatement<>(t.get(0).getClass(),
				template);
		statement.setSqlBuilder(new UpdateSqlBuilder());
		statement.addAll(t);
		return statement.executeBatch();
	}

	@Override
	public <T> Page<T> findByPage(String sql, List<Object> args,
			int pageNo, int pageSize, Class<T> clazz) {
		// Counts by wrapping the query as a subquery, e.g. "select * from t where a = ?" becomes
		// "select count(1) from (select * from t where a = ?)  tab_", and the same args bind to
		// both the count and the page query.
		int totalRecord = this.singleResult(" select count(1) from ("+sql+")  tab_", args, Integer.class);
		// The dialect turns pageNo and pageSize into database-specific paging SQL.
		String pageSql = template.getDialectHandler().getPageSql(sql, pageNo, pageSize);
		List<T> result = this.selectList(pageSql, args, clazz);
		return new Page<T>(pageNo, pageSize, totalRecord, result);
	}

	@Override
	public <T> List<T> selectList(String sql, List<Object> args, Class<T> clazz){
		Object[] objs = args == null ? null : args.toArray();
		// Strings, BigDecimal and wrapper types are read from a single column with queryForList;
		// anything else, Map included, goes through a row mapper.
		if (isSimpleType(clazz)) {
			return template.queryForList(sql, objs, clazz);
		} else {
			RowMapper<?> rowMapper = getRowMapper(clazz);
			return (List) template.query(sql, objs, rowMapper);
		}
	}

	@Override
	public <T> T selectOne(String sqlKey, List<Object> args, Class<T> clazz) {
		List<T> results = this.selectList(sqlKey, args, clazz);
		// Returns the first row of the full result, or null when nothing matches; no row limit is
		// added to the SQL.
		if (results != null && !results.isEmpty()) {
			return results.get(0);
		}else {
			return null;
		}
	}

	@Override
	public void execute(String sql) {
		template.execute(sql);
	}

	@Override
	public <T> T selectById(Serializable id,Class<T> clazz){
		// Only classes registered by the package scan have a TableInfo; any other class fails here
		// with JdbcException.
		TableInfo table = template.getTableInfo(clazz);
		if(table==null){
			throw new JdbcException(" no mapping for class "+clazz.getName());
		}
		StringBuilder sqlBuilder = new StringBuilder();
		// Builds e.g. "select * from t_user where id = ? ", with the id bound as the only
		// parameter.
		sqlBuilder.append("select * from ").append(table.getTableName()).append(" where ").append(table.getIdColumn().getColumnName()).append(" = ? ");
		List<Object> params = new ArrayList<Object>();
		params.add(id);
		List<T> results = this.selectList(sqlBuilder.toString(), params, clazz);
		if(results!=null&&results.size()>0){
			return results.get(0);
		}
		return null;
	}

	@Override
	public void batchExecute(String sql, List<Object[]> args) {
		template.batchUpdate(sql, args);
	}

	@Override
	public <T> T singleResult(String sql, List<Object> args,
			Class<T> clazz) {
		Object[] objs = args == null ? null : args.toArray();
		// Delegates to JdbcTemplate.queryForObject, which expects exactly one row with one column;
		// findByPage uses it for the total count.
		return template.queryForObject(sql, objs, clazz);
	}

	// Wrapper types are recognised by their public static TYPE field: Integer.TYPE is int.class,
	// which is primitive, so Integer counts as simple; a class without a public TYPE field makes
	// getField throw, and the catch returns false.
	private boolean isSimpleType(Class clazz) {
		try {
			if (BigDecimal.class == clazz || BigDecimal.class.isAssignableFrom(clazz)) {
				return true;
			} else if (String.class.isAssignableFrom(clazz)) {
				return true;
			} else {
				// 包装类型通过 TYPE 字段判断是否对应基本类型
				Field field =clazz.getField("TYPE");
				Class type = (Class) field.get(null);
				return type.isPrimitive();
			}
		}catch (Exception e){
			return false;
		}
	}

	private final ReentrantLock lock =new ReentrantLock();

	// Resolves a mapper in order: Map targets get a ColumnMapRowMapper keyed by column name;
	// classes registered by the scan use their TableInfo; otherwise a ClassInfo cached by an
	// earlier call is used, and on the first call one is built from all declared fields while
	// holding the lock and cached by the template. Reflection failures during that build become
	// JdbcException.
	public RowMapper<?> getRowMapper(Class<?> clazz) {
		if (Map.class.isAssignableFrom(clazz)) {
			return new ColumnMapRowMapper();
		}
		TableInfo tableInfo = template.getTableInfo(clazz);
		if(tableInfo ==null){
			tableInfo = template.getClassInfo(clazz);
		}else {
			return new EntityRowMapper(tableInfo);
		}
		if(tableInfo == null){
			lock.lock();
			try {
				tableInfo = template.buildClassInfo(clazz);
			}catch (Exception e){
				throw new JdbcException(e);
			}finally {
				lock.unlock();
			}
		}else {
			return new EntityRowMapper(tableInfo);
		}
		return new EntityRowMapper(tableInfo);
	}

}
