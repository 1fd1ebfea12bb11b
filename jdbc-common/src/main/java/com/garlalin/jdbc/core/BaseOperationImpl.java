/*
 * Provides generic CRUD and query operations over one TcbjJdbcTemplate built from the
 * configuration. Writes build an EntityUpdateStatement for the entity's runtime class, give it an
 * insert, update or delete SQL builder, add one or many entities and return the count from
 * executeUpdate. Reads run caller SQL with positional arguments and map rows through getRowMapper,
 * which relies on the metadata the template gathered when it was built.
 */
package com.garlalin.jdbc.core;

import com.garlalin.jdbc.core.builder.DeleteSqlBuilder;
import com.garlalin.jdbc.core.builder.InsertSqlBuilder;
import com.garlalin.jdbc.core.builder.UpdateSqlBuilder;
import com.garlalin.jdbc.core.rowmapper.EntityRowMapper;
import com.garlalin.jdbc.core.statement.EntityUpdateStatement;
import com.garlalin.jdbc.io.JdbcConfiguration;
import com.garlalin.jdbc.io.TableMetaInfo;
import com.garlalin.msyxy.common.util.vo.Page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.RowMapper;

/**
 * 基础数据库操作,CRUD
 *
 */
public class BaseOperationImpl implements BaseOperation {
	
	/**
	 * Created once in the constructor and shared by every call for the dialect, key generator and
	 * class-to-table mappings.
	 */
	private TcbjJdbcTemplate jdbcTemplate;
	
	public BaseOperationImpl(JdbcConfiguration config) throws Exception{
		this.jdbcTemplate = new TcbjJdbcTemplate(config);
	}
	
	@Override
	public <T> int saveEntity(T entity) {
		
		EntityUpdateStatement<T> st =new EntityUpdateStatement<T>(entity.getClass(),jdbcTemplate);
		// Inserts take the template's configured key generator, while the update and delete
		// builders take none.
		st.setSqlBuilder(new InsertSqlBuilder(jdbcTemplate.getKeyGenerator()));
		
		st.addEntity(entity);
		
		// updateNull(true) is set here, in updateEntity and in the batch save and update, but not
		// in the NotNull variants or delete; that call is the only difference between updateEntity
		// and updateEntityNotNull.
		st.updateNull(true);
		
		int i = st.executeUpdate();
		
		return i;
	}

	@Override
	public <T> int updateEntity(T entity) {
	
		EntityUpdateStatement<T> st =new EntityUpdateStatement<T>(entity.getClass(),jdbcTemplate);
		st.setSqlBuilder(new UpdateSqlBuilder());
		
		st.addEntity(entity);
		
		st.updateNull(true);
		
		int i = st.executeUpdate();
		
		return i;
	}

	@Override
	public <T> int deleteEntity(T entity) {
		
		EntityUpdateStatement<T> st =new EntityUpdateStatement<T>(entity.getClass(),jdbcTemplate);
		st.setSqlBuilder(new DeleteSqlBuilder());
		st.addEntity(entity);
		
		int i = st.executeUpdate();
		return i;
	}

	@Override
	public <T> int batchSaveEntity(List<T> list) {
		
		// Null or empty input returns 0 without touching the database.
		if(list == null || list.isEmpty()){
			return 0;
		}
		// The statement is built for the runtime class of the first element, so every element is
		// treated as that class.
		EntityUpdateStatement<T> st =new EntityUpdateStatement<T>((Class<T>)list.get(0).getClass(),jdbcTemplate);
		st.setSqlBuilder(new InsertSqlBuilder(jdbcTemplate.getKeyGenerator()));
		st.addMuiltEntity(list);
		st.updateNull(true);
		
		int i = st.executeUpdate();
		return i;
	}

	@Override
	public <T> int batchUpdateEntity(List<T> list) {
		
		if(list == null || list.isEmpty()){
			return 0;
		}
		EntityUpdateStatement<T> st =new EntityUpdateStatement<T>((Class<T>)list.get(0).getClass(),jdbcTemplate);
		st.setSqlBuilder(new UpdateSqlBuilder());
		st.addMuiltEntity(list);
		st.updateNull(true);
		
		int i = st.executeUpdate();
		return i;
	}

	@Override
	public <T> int updateEntityNotNull(T entity) {
		
		EntityUpdateStatement<T> st =new EntityUpdateStatement<T>(entity.getClass(),jdbcTemplate);
		st.setSqlBuilder(new UpdateSqlBuilder());
		
		st.addEntity(entity);
		
		int i = st.executeUpdate();
		
		return i;
	}

	@Override
	public <T> int batchUpdateEntityNotNull(List<T> list) {
		
		if(list == null || list.isEmpty()){
			return 0;
		}
		EntityUpdateStatement<T> st =new EntityUpdateStatement<T>((Class<T>)list.get(0).getClass(),jdbcTemplate);
		st.setSqlBuilder(new UpdateSqlBuilder());
		st.addMuiltEntity(list);
		
		int i = st.executeUpdate();
		return i;
	}

	@Override
	public <T> Page<T> findByPage(String sql, List<Object> args,
			int pageNo, int pageSize, Class<T> clazz) {
		// The caller's SQL is wrapped as a subquery to count all matches, e.g. "select * from t
		// where a=?" becomes " select count(1) from (select * from t where a=?)  tab_"; the same
		// param array binds both queries, and null args mean no bind values.
		String countSql = " select count(1) from ("+sql+")  tab_";
		Object[] param = args==null?null:args.toArray();
		int totalRecord = this.jdbcTemplate.queryForObject(countSql, param,Integer.class);
		
		// The dialect rewrites the SQL for the requested page, while totalRecord comes from the
		// unpaged count.
		String pageSql = jdbcTemplate.getDialect().getPageSql(sql, pageNo, pageSize);
		List<T> result = (List<T>) jdbcTemplate.query(pageSql, param,getRowMapper(clazz));
		
		return new Page<T>(pageNo,pageSize,totalRecord,result);
	}

	@Override
	public <T> List<T> selectList(String sql, List<Object> args, Class<T> clazz) {
		
		// Unlike findByPage, args must not be null here because toArray is called on it directly.
		List<T> l = (List<T>)jdbcTemplate.query(sql, args.toArray(), getRowMapper(clazz));
		return l;
	}

	@Override
	public <T> T selectOne(String sql, List<Object> args, Class<T> clazz) {
		
		// Only the first row is returned, but the query is not limited, so any extra rows are
		// fetched and dropped.
		List<T> list = selectList(sql, args, clazz);
		
		if(list == null || list.isEmpty()){
			return null;
		}
		return (T)list.get(0);
	}
	
	
	
	/**
	 * Map and its subtypes get Spring's ColumnMapRowMapper, which yields one column-name-to-value
	 * map per row; any other class must have been registered by the template's package scan, or
	 * getTableInfo throws PersistentException.
	 */
	private RowMapper<?> getRowMapper(Class<?> clazz){
		if(Map.class.isAssignableFrom(clazz)){
			return new ColumnMapRowMapper();
		}
		TableMetaInfo tableInfo = jdbcTemplate.getTableInfo(clazz);
		
		return new EntityRowMapper(tableInfo);
	}

	@Override
	public void execute(String sql) {
		jdbcTemplate.execute(sql);
		
	}

	@Override
	public <T> T selectById(Serializable id, Class<T> clazz) {
		TableMetaInfo tableInfo = jdbcTemplate.getTableInfo(clazz);
		// For a class mapped to table t with primary column id, this builds "select * from t where
		// id = ? " and binds the given id.
		StringBuilder sql = new StringBuilder("select * from ");
		sql.append(tableInfo.getTabName()).append(" where ")
		.append(tableInfo.getPrimaryColumn().getColumnName())
		.append(" = ? ");
		List<Object> args = new ArrayList<Object>();
		args.add(id);
		List<T> result = selectList(sql.toString(), args, clazz);
		if(result != null && result.size()>0){
			return result.get(0);
		}
		
		return null;
	}

	@Override
	public void batchExecute(String sql, List<Object[]> args) {
		
		// Each Object[] in args is one set of bind values for the same SQL.
		jdbcTemplate.batchUpdate(sql, args);
	}

}
