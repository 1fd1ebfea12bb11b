/*
 * Collects beans of one mapped entity class and writes them as JDBC batches. executeBatch builds
 * one statement per bean with the configured SqlBuilder, then groups statements by an MD5 digest
 * of their SQL text. Beans that produce identical SQL share one batchUpdate call, and the reported
 * row counts are summed. A SqlBuilder must be set before executeBatch, and the entity must be
 * flagged as a table.
 */
package com.garlalin.jdbc.core.statement;

import com.garlalin.jdbc.core.EntityJdbcTemplate;
import com.garlalin.jdbc.core.builder.SqlBuilder;
import com.garlalin.jdbc.core.keygen.GeneratedKeys;
import com.garlalin.jdbc.exception.JdbcException;
import com.garlalin.jdbc.io.SqlStatement;
import com.garlalin.jdbc.io.TableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

import org.springframework.util.Assert;

/**
 * 
 * build a batch statement.<br>
 * As follow:<br>
 * 
 * <pre>
 *    List<T> beans = new ArrayList<>();
    beans.add(obj1);
    beans.add(obj2);
    beans.add(obj3);
BatchStatement<T> bs = new BatchStatement<>(T.class,someExecutor);
bs.getItems().addAll(beans);
int n = bs.executeBatch();
 * </pre>
 * 
 * @param <T>
 */
public class BatchStatement<T> {
    /**
     * Handed to the builder for every item; of the builders here, only the update builder reads
     * it.
     */
    private boolean buildNull = false;
    /**
     * a collection of object.
     */
    private List<T> items = new ArrayList<T>();

    /**
     * table information
     */
    private TableInfo tableInfo;

    /**
     * a sql builder build the sql statement
     */
    private SqlBuilder sqlBuilder;
    /**
     * executor
     */
    private EntityJdbcTemplate executor;


    public BatchStatement(Class<?> clazz, EntityJdbcTemplate ex) {
        TableInfo ti = ex.getTableInfo(clazz);
        // Fails at construction with JdbcException when the template has no mapping for the class.
        if (ti == null) {
            throw new JdbcException(" no mapping for class " + clazz.getName());
        }
        this.executor = ex;
        this.tableInfo = ti;
    }

    /**
     * @return effect count
     */
    public int executeBatch() {
        // Both checks throw IllegalArgumentException through Spring's Assert before any statement
        // is built.
        checkBuilder();
        checkTable();
        Map<String, List<SqlStatement>> map = new HashMap<>();
        GeneratedKeys keyHolder = new GeneratedKeys();
        keyHolder.setKeyColumn(tableInfo.getIdColumn().getColumnName());
        // Items are built in list order, so each group's statements keep their relative order.
        items.forEach(item -> {
            SqlStatement ds =
                    getSqlBuilder().build(tableInfo, item, executor.getDialectHandler(), this.buildNull);
            keyHolder.getKeys().add(ds.getGeneratedKey());
            // Grouping is needed because the insert and update builders skip null columns, so
            // beans of one class can yield different SQL. For example, three beans where one has a
            // null name give two groups: one with two statements and one with a single statement.
            String digest = ds.computeDigest();
            if (map.containsKey(digest)) {
                map.get(digest).add(ds);
            } else {
                map.put(digest, new ArrayList<>());
                map.get(digest).add(ds);
            }
        });
        AtomicInteger result = new AtomicInteger(0);
        map.forEach((digest, ls) -> {
            // Every statement in a group has the same SQL, so the first one's text serves the
            // whole batch.
            String sql = ls.get(0).getSql();

            List<Object[]> params = new ArrayList<>(ls.size());
            IntStream.range(0, ls.size()).forEach(index -> {
                // Each statement's parameter list becomes one argument row, in placeholder order.
                params.add(ls.get(index).getParams().toArray());// 元素集合的简约实现
            });
            // HashMap iteration order decides which group runs first, so groups do not run in item
            // order.
            int[] eff = executor.batchUpdate(sql, params);
            for (int i : eff) {
                result.addAndGet(i);
            }
        });
        return result.get();
    }


    /**
     * Null items are dropped rather than added.
     */
    public void add(T item) {

        if (item != null)
            this.items.add(item);
    }

    public void addAll(List<T> itemList) {

        // Null or empty lists are ignored; otherwise the items are appended to the current list,
        // not substituted for it.
        if (itemList != null && itemList.size() > 0) {
            this.items.addAll(itemList);
        }

    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public TableInfo getTableInfo() {
        return tableInfo;
    }

    public void setTableInfo(TableInfo tableInfo) {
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


    protected void checkBuilder() {
        Assert.notNull(getSqlBuilder(), "sql builder is not init");
    }

    protected void checkTable() {
        Assert.isTrue(getTableInfo().isTable(),
                " this class is not a table ,can not do persistent operation:" + getTableInfo().getEntityClass().getName());
    }

    /**
     * 是否选择NULL值
     * 
     * @param b
     */
    public void setBuildNull(boolean b) {
        // Must be set before executeBatch to affect it; true lets the update builder write null
        // properties.
        this.buildNull = b;

    }
}
