/*
 * Runs insert or update SQL generated from one mapped entity object, or from a list of them,
 * against the table metadata looked up for the entity class; the constructor throws if the class
 * has no mapping. After checkSqlBuilder, executeUpdate builds one SqlContext from the object set
 * by setObject, runs it, and returns the affected rows with its generated id. executeBatch builds
 * a context per queued object, groups them by getMd5Sql, runs one batchUpdate per group and sums
 * the counts. Queries are rejected.
 */
package com.garlalin.jdbc.core.statement;

import com.garlalin.jdbc.core.TcbjJdbcTemplate;
import com.garlalin.jdbc.core.keygen.KeyHolder;
import com.garlalin.jdbc.exception.PersistentException;
import com.garlalin.jdbc.io.SqlContext;
import com.garlalin.jdbc.io.TableMetaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

public class BeanMapStatement extends AbstractStatement implements Statement {

    private Object param = null;

    /**
     * Once set by updateNull() this stays true and is passed to every later build.
     */
    private boolean updateNull = false;

    /**
     * Filled by addBatch in call order; executeBatch reads it but leaves it unchanged.
     */
    private List<Object> batchParam = new ArrayList<Object>();

    private TableMetaInfo tableInfo;

    public BeanMapStatement(Class<?> entityClass,TcbjJdbcTemplate jdbcTemplate){
        super(jdbcTemplate);
        if(jdbcTemplate.getTableInfo(entityClass) == null){
            throw new PersistentException(" no mapping for class "+entityClass.getName());
        }
        this.tableInfo = jdbcTemplate.getTableInfo(entityClass);
    }

    @Override
    public void addBatch(List<? extends Object> objs) {
        if(objs != null && objs.size() > 0){
            this.batchParam.addAll(objs);
        }
    }

    @Override
    public ResultSet executeQuery() {
        throw new PersistentException("unsupport operation: query in map statement");
    }

    @Override
    public ResultSet executeUpdate() {
        checkSqlBuilder();

        SqlContext sqlContext = getSqlBuilder().build(tableInfo,param,jdbcTemplate.getDialect(),updateNull);

        int effectRows = jdbcTemplate.update(sqlContext.getSql(),sqlContext.getParam().toArray());

        KeyHolder kh = new KeyHolder();
        kh.getKeys().add(sqlContext.getGenerateId());
        kh.setColumnName(tableInfo.getPrimaryColumn().getColumnName());

        ResultSet rs = new ResultSet(effectRows,kh,null);
        return rs;
    }

    @Override
    public void setObject(Object obj){
        this.param = obj;
    }

    public void updateNull(){
        this.updateNull = true;
    }

    @Override
    public ResultSet executeBatch() {
        checkSqlBuilder();

        // Objects whose contexts share a getMd5Sql value share one batchUpdate; e.g. three objects
        // where two yield the same SQL give two calls.
        Map<String,List<SqlContext>> keyParam = new HashMap<String,List<SqlContext>>();
        KeyHolder kh = new KeyHolder();
        kh.setColumnName(tableInfo.getPrimaryColumn().getColumnName());

        batchParam.forEach(m->{
            SqlContext sqlContext = getSqlBuilder().build(tableInfo,m,jdbcTemplate.getDialect(),updateNull);
            // Keys follow batchParam order, not the HashMap order the groups run in.
            kh.getKeys().add(sqlContext.getGenerateId());
            String key = sqlContext.getMd5Sql();
            if(keyParam.containsKey(key)){
                keyParam.get(key).add(sqlContext);
            }else{
                keyParam.put(key,new ArrayList<SqlContext>());
                keyParam.get(key).add(sqlContext);
            }
        });

        ResultSet rs = new ResultSet(0,kh,null);

        keyParam.forEach((m,list)->{
           // All contexts in a group share this SQL, so the first one's is used.
           String sql = list.get(0).getSql();
           List params = new ArrayList(list.size());
            IntStream.range(0,list.size()).forEach(index->{
                Object[] args = list.get(index).getParam().toArray();
                params.add(args);
            });

           int[] ef = jdbcTemplate.batchUpdate(sql,params);

           // Per-statement counts add up; e.g. groups returning [1,1] and [1] give 3.
           for(int i :ef){
               rs.setEffectRows(rs.getEffectRows()+i);
           }

        });

        return rs;
    }
}
