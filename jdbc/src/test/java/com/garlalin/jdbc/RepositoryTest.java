/*
 * Exercises the Repository against in-memory H2 databases. The tests cover key generation, audit
 * fields and database defaults on save; null handling on update; batch counts; result mapping into
 * entities, plain classes, maps and simple types; paging under three dialects; concurrent
 * Snowflake keys; and refusal to write unmapped classes. Each test gets a freshly dropped and
 * recreated schema and the auditor "alice", which is cleared afterwards.
 */
package com.garlalin.jdbc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garlalin.jdbc.core.Repository;
import com.garlalin.jdbc.dialect.MySqlDialectHandler;
import com.garlalin.jdbc.domain.AuditorAware;
import com.garlalin.jdbc.domain.AuditorHolder;
import com.garlalin.jdbc.entity.Entities;
import com.garlalin.jdbc.entity.Entities.Order;
import com.garlalin.jdbc.entity.Entities.User;
import com.garlalin.jdbc.entity.Entities.UserRow;
import com.garlalin.jdbc.entity.Entities.UserView;
import com.garlalin.jdbc.exception.JdbcException;
import com.garlalin.jdbc.factory.RepositoryFactory;
import com.garlalin.jdbc.io.RepositoryConfiguration;
import com.garlalin.msyxy.common.dto.Page;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class RepositoryTest {

    private Repository repository;

    /**
     * Builds a repository straight from a RepositoryConfiguration, without Spring, then runs
     * SCHEMA so the tables start empty.
     */
    static Repository createRepository(String url, String dialect) throws Exception {
        JdbcDataSource dataSource = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections. Because
        // it also outlives each test, the SCHEMA run below is what resets the tables.
        dataSource.setURL(url + ";DB_CLOSE_DELAY=-1");
        RepositoryConfiguration config = new RepositoryConfiguration();
        config.setDatasource(dataSource);
        config.setDialect(dialect);
        config.setPackagesToScan("com.garlalin.jdbc.entity");
        Repository repository = RepositoryFactory.createRepository(config);
        repository.execute(Entities.SCHEMA);
        return repository;
    }

    @BeforeEach
    void setUp() throws Exception {
        repository = createRepository("jdbc:h2:mem:repository", MySqlDialectHandler.class.getName());
        // The cast fixes the lambda's target type as AuditorAware<String>.
        AuditorHolder.setAuditor((AuditorAware<String>) () -> "alice");
    }

    @AfterEach
    void tearDown() {
        AuditorHolder.setAuditor(null);
    }

    /**
     * Saves a user and asserts that exactly one row was written, so callers can rely on the
     * returned bean having its key set.
     */
    private User save(String name, Integer age) {
        User user = new User(name, age);
        assertThat(repository.saveEntity(user)).isEqualTo(1);
        return user;
    }

    @Test
    void saveEntityGeneratesKeyDatesAndAuditorAndLeavesNullsToDefaults() {
        User user = save("ann", 30);

        // The generated key fills the varchar(32) id column exactly.
        assertThat(user.getId()).hasSize(32);
        User stored = repository.selectById(user.getId(), User.class);
        assertThat(stored.getUserName()).isEqualTo("ann");
        assertThat(stored.getCreateTime()).isNotNull();
        assertThat(stored.getUpdateTime()).isNotNull();
        assertThat(stored.getCreator()).isEqualTo("alice");
        assertThat(stored.getUpdater()).isEqualTo("alice");
        // Status was null, so the insert left the column out and the schema default 'NEW' applied.
        assertThat(stored.getStatus()).isEqualTo("NEW");
    }

    @Test
    void saveEntityKeepsAPresetKeyAndAuditor() {
        User user = new User("bob", 1);
        // A preset key and a non-null creator are both kept; the auditor fills only null fields.
        user.setId("preset");
        user.setCreator("carl");
        repository.saveEntity(user);

        assertThat(repository.selectById("preset", User.class).getCreator()).isEqualTo("carl");
    }

    @Test
    void updateEntityWritesNullsAndUpdateEntityNotNullKeepsStoredValues() {
        User user = save("ann", 30);
        // Backdates update_time so the next check can show that an update refreshes it.
        repository.execute("update t_user set update_time = timestamp '2000-01-01 00:00:00'");

        User change = new User("ann2", null);
        change.setId(user.getId());
        // Age is null in the change, so this update skips it and the stored 30 survives.
        assertThat(repository.updateEntityNotNull(change)).isEqualTo(1);
        User stored = repository.selectById(user.getId(), User.class);
        assertThat(stored.getUserName()).isEqualTo("ann2");
        assertThat(stored.getAge()).isEqualTo(30);
        assertThat(stored.getCreateTime()).isNotNull();
        // AssertJ parses the string as a date; the timestamp must have moved past the backdated
        // value.
        assertThat(stored.getUpdateTime()).isAfter("2000-01-02");

        // The full update writes nulls too, so age is cleared.
        assertThat(repository.updateEntity(change)).isEqualTo(1);
        stored = repository.selectById(user.getId(), User.class);
        assertThat(stored.getAge()).isNull();
    }

    @Test
    void batchesReturnRowsWrittenAcrossSqlGroupsAndDeleteRemoves() {
        List<User> users = Arrays.asList(new User("a", 1), new User("b", null), new User("c", 3));
        // User "b" has a null age, so its insert omits that column and forms a different SQL from
        // "a" and "c". The batch runs two statement groups, 2 + 1, and returns the sum, 3.
        assertThat(repository.batchSaveEntity(users)).isEqualTo(3);
        // An empty list writes nothing and returns 0.
        assertThat(repository.batchSaveEntity(Collections.emptyList())).isZero();

        users.get(0).setAge(null);
        users.get(1).setUserName(null);
        // The null age on user 0 and the null name on user 1 give three distinct update
        // statements, one row each.
        assertThat(repository.batchUpdateEntityNotNull(users)).isEqualTo(3);
        // Because the null age was skipped, user 0 keeps the age 1 it was saved with.
        assertThat(repository.selectById(users.get(0).getId(), User.class).getAge()).isEqualTo(1);
        assertThat(repository.batchUpdateEntity(users)).isEqualTo(3);
        assertThat(repository.selectById(users.get(0).getId(), User.class).getAge()).isNull();

        assertThat(repository.deleteEntity(users.get(2))).isEqualTo(1);
        assertThat(repository.selectById(users.get(2).getId(), User.class)).isNull();
        // Three rows saved minus one deleted leaves 2.
        assertThat(repository.singleResult("select count(*) from t_user", null, Integer.class)).isEqualTo(2);
    }

    @Test
    void queriesMapIntoEntitiesPlainClassesMapsAndSimpleTypes() {
        save("ann", 30);
        save("bob", 40);
        String sql = "select * from t_user where age > ? order by age";
        List<Object> args = Collections.singletonList(20);

        assertThat(repository.selectList(sql, args, User.class))
                .extracting(User::getUserName).containsExactly("ann", "bob");
        List<UserRow> rows = repository.selectList(sql, args, UserRow.class);
        assertThat(rows).extracting(UserRow::getUserName).containsExactly("ann", "bob");
        assertThat(rows).extracting(UserRow::getAge).containsExactly(30, 40);
        // Map rows are keyed by the column label the database reports; H2 upper-cases unquoted
        // names, hence USER_NAME.
        List<Map> maps = repository.selectList(sql, args, Map.class);
        assertThat(maps.get(1).get("USER_NAME")).isEqualTo("bob");
        // A single-column query maps each row straight to the requested simple type.
        assertThat(repository.selectList("select user_name from t_user order by age", null, String.class))
                .containsExactly("ann", "bob");
        assertThat(repository.selectOne(sql, Collections.singletonList(35), User.class).getUserName())
                .isEqualTo("bob");
        // No matching row gives null rather than an exception.
        assertThat(repository.selectOne(sql, Collections.singletonList(99), User.class)).isNull();
        assertThat(repository.singleResult("select max(age) from t_user", null, Long.class)).isEqualTo(40L);
    }

    @ParameterizedTest
    @CsvSource({"MySQL, com.garlalin.jdbc.dialect.MySqlDialectHandler",
            "PostgreSQL, com.garlalin.jdbc.dialect.PostgresDialectHandler",
            "Oracle, com.garlalin.jdbc.dialect.OracleDialectHandler"})
    void findByPageReadsTheTotalAndAMiddlePage(String mode, String dialect) throws Exception {
        // H2's MODE setting emulates each database, so each dialect's paging SQL runs against
        // matching syntax. The per-mode database name keeps the three runs apart.
        Repository paged = createRepository("jdbc:h2:mem:page" + mode + ";MODE=" + mode, dialect);
        Object[][] rows = new Object[25][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Object[] {"id" + i, i};
        }
        // Inserts 25 rows, ids "id0".."id24" with ages 0..24, as one batch of positional parameter
        // arrays.
        paged.batchExecute("insert into t_user (id, age) values (?, ?)", Arrays.asList(rows));

        // Pages count from 1: page 2 of size 10 skips (2 - 1) * 10 = 10 rows, giving ages 10 to
        // 19, while the total counts all 25 matches.
        Page<User> page = paged.findByPage("select * from t_user where age >= ? order by age",
                Collections.singletonList(0), 2, 10, User.class);

        assertThat(page.getTotalRecord()).isEqualTo(25);
        assertThat(page.getResult()).extracting(User::getAge)
                .containsExactly(10, 11, 12, 13, 14, 15, 16, 17, 18, 19);
    }

    private List<Order> orders(int count) {
        List<Order> orders = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            orders.add(new Order());
        }
        return orders;
    }

    @Test
    void snowFlakeKeysAreDistinctAndIncreasingAlsoFromTwoThreads() throws Exception {
        Order first = new Order();
        repository.saveEntity(first);
        List<Order> batch = orders(2);
        repository.batchSaveEntity(batch);
        // Order keys come from the Snowflake generator, so keys taken later, across separate save
        // calls, compare greater.
        assertThat(first.getId()).isLessThan(batch.get(0).getId());
        assertThat(batch.get(0).getId()).isLessThan(batch.get(1).getId());

        ExecutorService pool = Executors.newFixedThreadPool(2);
        // Two threads each save 2000 orders at once. The 1 + 2 + 4000 = 4003 distinct ids checked
        // below prove that no key was handed out twice.
        Callable<Integer> save = () -> repository.batchSaveEntity(orders(2000));
        for (Future<Integer> saved : pool.invokeAll(Arrays.asList(save, save))) {
            assertThat(saved.get()).isEqualTo(2000);
        }
        pool.shutdown();
        assertThat(repository.singleResult("select count(distinct id) from t_order", null, Integer.class))
                .isEqualTo(4003);
    }

    @Test
    void writingAViewOrAnUnmappedClassIsRefused() {
        // A @View class cannot be written. A class without @Table fails with JdbcException,
        // whether it is saved or looked up by id.
        assertThatThrownBy(() -> repository.saveEntity(new UserView()))
                .isInstanceOf(IllegalArgumentException.class);
        assertThatThrownBy(() -> repository.saveEntity(new UserRow()))
                .isInstanceOf(JdbcException.class);
        assertThatThrownBy(() -> repository.selectById("x", UserRow.class))
                .isInstanceOf(JdbcException.class);
    }
}
