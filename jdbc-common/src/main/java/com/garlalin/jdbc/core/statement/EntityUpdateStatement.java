/*
 * Queues entities of one mapped class and writes them to the database in batches. Each queued
 * entity is turned into SQL and parameters by the configured SqlBuilder. Statements with the same
 * getMd5Sql key are grouped and sent through one batchUpdate call, and the row counts of all
 * batches are summed. setSqlBuilder must be called before executeUpdate.
 */
package com.garlalin.jdbc.core.statement;

import com.garlalin.jdbc.core.TcbjJdbcTemplate;
import com.garlalin.jdbc.core.builder.SqlBuilder;
import com.garlalin.jdbc.core.keygen.KeyHolder;
import com.garlalin.jdbc.exception.PersistentException;
import com.garlalin.jdbc.io.SqlContext;
import com.garlalin.jdbc.io.TableMetaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

import org.springframework.util.Assert;

public class EntityUpdateStatement<T> {

	
	private boolean updateNull=false;
	private List<T> batchParam=new ArrayList<T>();
	private TableMetaInfo tableInfo;
	private SqlBuilder sqlBuilder;
	private TcbjJdbcTemplate jdbcTemplate;
	
	/**
	 * Fails fast with PersistentException when the template has no table info for the class.
	 */
	public EntityUpdateStatement(Class<?> entityClass, TcbjJdbcTemplate jdbcTemplate) {
		if (jdbcTemplate.getTableInfo(entityClass) == null) {
			throw new PersistentException(" no mapping for class " + entityClass.getName());
		}
		this.jdbcTemplate = jdbcTemplate;
		this.tableInfo = jdbcTemplate.getTableInfo(entityClass);
	}
	
	public int executeUpdate() {
		checkSqlBuilder();
		checkTableType();
		// 按SQL分组，相同SQL合并为一次批量执行
		Map<String, List<SqlContext>> keyParam = new HashMap<String, List<SqlContext>>();
		final KeyHolder keyHolder=new KeyHolder();
		keyHolder.setColumnName(this.tableInfo.getPrimaryColumn().getColumnName());
		batchParam.forEach((entity)->{
			SqlContext sqlContext =this.getSqlBuilder().build(tableInfo, entity, jdbcTemplate.getDialect(),this.updateNull);
			keyHolder.getKeys().add( sqlContext.getGenerateId());
			// Entities that build to the same SQL share a key: for three entities where two yield
			// identical SQL, two groups form and batchUpdate runs twice.
			String key = sqlContext.getMd5Sql();
			if (keyParam.containsKey(key)) {
				keyParam.get(key).add(sqlContext);
			} else {
				keyParam.put(key, new ArrayList<SqlContext>());
				keyParam.get(key).add(sqlContext);
			}
		});
		
		// AtomicInteger is used because the lambda below cannot reassign a plain local counter.
		AtomicInteger effRow = new AtomicInteger(0);
		keyParam.forEach((key, list) -> {
			// Every context in a group carries the same SQL, so the first one's is used; each
			// context's parameter list becomes one Object[] row of the batch.
			String sql = list.get(0).getSql();
			List params = new ArrayList(list.size());
			IntStream.range(0, list.size()).forEach((index)->{
				Object[] args = list.get(index).getParam().toArray();
				params.add(args);
			});
			int effRows[] =jdbcTemplate.batchUpdate(sql, params);
			// Sums the per-statement counts, so a batch result of [1,1,0] adds 2.
			for(int rows: effRows){
				effRow.addAndGet(rows);
			}
		});
		
		
		return effRow.get();
	}
	
	
	/**
	 * Null entities are silently skipped.
	 */
	public void addEntity(T param){
		if(param!=null){
			this.batchParam.add(param);
		}
	}
	/**
	 * Null or empty lists are ignored.
	 */
	public void addMuiltEntity(List<T> param){
		if(param!=null &&param.size()>0){
			this.batchParam.addAll(param);
		}
	}
	
	public List<T> getBatchParam() {
		return batchParam;
	}
	public void setBatchParam(List<T> batchParam) {
		this.batchParam = batchParam;
	}
	public TableMetaInfo getTableInfo() {
		return tableInfo;
	}
	public void setTableInfo(TableMetaInfo tableInfo) {
		this.tableInfo = tableInfo;
	}
	public SqlBuilder getSqlBuilder() {
		return sqlBuilder;
	}
	public void setSqlBuilder(SqlBuilder sqlBuilder) {
		this.sqlBuilder = sqlBuilder;
	}
	public TcbjJdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}
	public void setJdbcTemplate(TcbjJdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
	protected void checkSqlBuilder() {
		Assert.notNull(this.getSqlBuilder(), "sql builder is not init");
	}

	/**
	 * Spring's Assert throws IllegalArgumentException when the mapping is not a table.
	 */
	protected void checkTableType() {
		Assert.isTrue(this.getTableInfo().isTable(),
				" this class is not a table ,can not do persistent operation:" + this.getTableInfo().getClazz().getName());
	}

	/**
	 * The flag is passed unchanged to SqlBuilder.build for every entity.
	 */
	public void updateNull(boolean flag){
		this.updateNull=flag;
	}

}
