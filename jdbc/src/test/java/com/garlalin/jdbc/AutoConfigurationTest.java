/*
 * Starts an application context with auto-configuration, an in-memory H2 data source and an
 * auditor bean, with the dialect and scan package set as properties. It checks that the repository
 * bean is created, that the auditor bean is placed in AuditorHolder, and that a save fills the
 * creator from it. It also checks that tcbj.jdbc.enable=false leaves no Repository bean.
 */
package com.garlalin.jdbc;

import static org.assertj.core.api.Assertions.assertThat;

import com.garlalin.jdbc.core.Repository;
import com.garlalin.jdbc.domain.AuditorAware;
import com.garlalin.jdbc.domain.AuditorHolder;
import com.garlalin.jdbc.entity.Entities;
import com.garlalin.jdbc.entity.Entities.User;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

class AutoConfigurationTest {

    @Configuration
    @EnableAutoConfiguration
    static class Host {
        @Bean
        DataSource dataSource() {
            JdbcDataSource dataSource = new JdbcDataSource();
            // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the
            // schema created in one call is still there for the next.
            dataSource.setURL("jdbc:h2:mem:boot;DB_CLOSE_DELAY=-1");
            return dataSource;
        }

        @Bean
        AuditorAware<String> auditorAware() {
            return () -> "boot";
        }
    }

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withUserConfiguration(Host.class)
            .withPropertyValues("tcbj.jdbc.dialect=com.garlalin.jdbc.dialect.MySqlDialectHandler",
                    "tcbj.jdbc.packagesToScan=com.garlalin.jdbc.entity");

    @AfterEach
    void tearDown() {
        // AuditorHolder is static, so clearing it stops this context's auditor from leaking into
        // other tests.
        AuditorHolder.setAuditor(null);
    }

    @Test
    void settingsGiveTheRepositoryAndTheAuditorReachesTheBuilders() {
        runner.run(context -> {
            Repository repository = context.getBean("simpleRepository", Repository.class);
            // The same instance must be registered, not a copy, so the builders see exactly the
            // bean defined in Host.
            assertThat(AuditorHolder.getAuditor()).isSameAs(context.getBean(AuditorAware.class));
            repository.execute(Entities.SCHEMA);
            User user = new User("ann", 30);
            repository.saveEntity(user);
            // The creator was null on save, so the value "boot" must have come from the auditor
            // bean.
            assertThat(repository.selectById(user.getId(), User.class).getCreator()).isEqualTo("boot");
        });
    }

    @Test
    void enableFalseGivesNoRepository() {
        runner.withPropertyValues("tcbj.jdbc.enable=false")
                .run(context -> assertThat(context).doesNotHaveBean(Repository.class));
    }
}
