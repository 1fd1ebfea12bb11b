/*
 * Collects entities, builds one parameterized statement per entity with the configured SqlBuilder,
 * and groups statements by their md5Key() so each group runs as one batch update through
 * EntityJdbcTemplate. A SqlBuilder must be set with setSqlBuilder before executeBatch, and the
 * entity class needs table metadata registered with the template. The return value is the sum of
 * the update counts of all batches.
 */
package com.garlalin.jdbc.core.statement;

import com.garlalin.jdbc.core.EntityJdbcTemplate;
import com.garlalin.jdbc.core.builder.SqlBuilder;
import com.garlalin.jdbc.core.keygen.GeneratedKeys;
import com.garlalin.jdbc.exception.JdbcException;
import com.garlalin.jdbc.io.QueryParams;
import com.garlalin.jdbc.io.TableMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

import org.springframework.util.Assert;

/**
 * 批量执行器
 * 为每个entity生成SQL,相同的SQL分组收集在一起
 * 最终执行的时候按照SQL分组批量执行
 *
 * 怎么使用呢？
 * BatchExecutor executor = new BatchExecutor(User.class, template);
 * executor.setSqlBuilder(sqlBuilder);
 * executor.add(new User());
 * executor.add(new User());
 * ....
 * executor.executeBatch();
 * @param <T>
 */
public class BatchExecutor<T> {

    /**
     * Passed to the builder for every entity; with UpdateSqlBuilder, false leaves null fields out
     * of the set clause.
     */
    private boolean buildNull=false;
    private List<T> entities;
    private TableMeta tableInfo;
    private SqlBuilder sqlBuilder;
    private EntityJdbcTemplate executor;

    public BatchExecutor(Class<?> entityClass, EntityJdbcTemplate executor) {
        entities = new ArrayList<T>();
        // Fails fast with JdbcException when the template has no metadata for the class, before
        // any entity is added.
        if (executor.getTableMeta(entityClass) == null) {
            throw new JdbcException(" no mapping for class " + entityClass.getName());
        }
        this.executor = executor;
        tableInfo =  executor.getTableMeta(entityClass);
    }

    public int executeBatch() {
        assertBuilderInit();
        assertTable();
        // Maps each md5Key() to the QueryParams sharing it; HashMap order means groups run in no
        // fixed order, though entities inside a group keep the order they were added.
        final Map sqlMap = new HashMap();
        final GeneratedKeys generatedKeys = new GeneratedKeys();
        generatedKeys.setKeyColumn(tableInfo.getRootColumn().getName());
        // Entities are not removed here, so a second call to executeBatch builds and runs them all
        // again.
        entities.forEach(entity -> {
            QueryParams queryParams = getSqlBuilder().build(tableInfo, entity, executor.getDialect(),buildNull);

            //获取主键
            generatedKeys.getKeys().add(queryParams.getValue());
            String md5 = queryParams.md5Key();
            if (sqlMap.containsKey(md5)) {
                List<QueryParams> list = (List<QueryParams>) sqlMap.get(md5);
                list.add(queryParams);
            } else {
                sqlMap.put(md5, new ArrayList<QueryParams>());
                List<QueryParams> list = (List<QueryParams>) sqlMap.get(md5);
                list.add(queryParams);
            }

        });

        AtomicInteger addSize = new AtomicInteger(0);
        sqlMap.forEach((key, value) -> {
            List<QueryParams> list = (List<QueryParams>) value;
            // Each group is run with the SQL of its first entry, and each entry's values become
            // one Object[] row; e.g. three inserts where two set the same columns give two groups
            // and two batchUpdate calls.
            String sql = list.get(0).getKey();
            List args = new ArrayList(list.size());
            IntStream.range(0, list.size()).forEach(i -> {
                args.add(list.get(i).getValues().toArray());

            });
            int[] result = executor.batchUpdate(sql, args);
            // Adds up per-statement counts across groups, e.g. groups returning [1,1] and [1] give
            // 3.
            for (int r : result) {
                addSize.addAndGet(r);
            }
        });

        return addSize.get();

    }

    public void add(T entity) {
        // Null entities are ignored silently, as are null or empty lists in addAll.
        if (entity == null) {
            return;
        }
        entities.add(entity);
    }


    public void addAll(List<T> list) {
        if (list != null && list.size() > 0) {
            entities.addAll(list);
        }
    }

    public List<T> getEntities() {
        return entities;
    }

    /**
     * Replaces the live list; getEntities returns that same list, so changes made through it
     * affect the next executeBatch.
     */
    public void setEntities(List<T> entities) {
        this.entities = entities;
    }

    public TableMeta getTableInfo() {
        return tableInfo;
    }

    public void setTableInfo(TableMeta tableInfo) {
        this.tableInfo = tableInfo;
    }

    public SqlBuilder getSqlBuilder() {
        return sqlBuilder;
    }

    public void setSqlBuilder(SqlBuilder sqlBuilder) {
        this.sqlBuilder = sqlBuilder;
    }

    public EntityJdbcTemplate getExecutor() {
        return executor;
    }

    public void setExecutor(EntityJdbcTemplate executor) {
        this.executor = executor;
    }

    protected void assertBuilderInit() {
        Assert.notNull(getSqlBuilder(), "sql builder is not init");
    }

    protected void assertTable() {
        // Spring's Assert throws IllegalArgumentException when the metadata is not marked
        // cacheable, the flag used here to tell table-backed classes apart.
        Assert.isTrue(getTableInfo().isCacheable(), " this class is not a table ,can not do persistent operation:" + getTableInfo().getEntityType().getName());
    }

    public void setBuildNull(boolean buildNull) {
        this.buildNull = buildNull;
    }
}
