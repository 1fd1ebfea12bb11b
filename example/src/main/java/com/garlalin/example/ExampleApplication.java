/*
 * Runs a Spring Boot application that, once started, saves one Person for each non-option
 * command-line argument through the Repository. It then reads every person row back, ordered by
 * id, and prints id, name, creator and creation time. The auditor bean supplies the creator name
 * that inserts fill in.
 */
package com.garlalin.example;

import com.garlalin.example.entity.Person;
import com.garlalin.jdbc.core.Repository;
import com.garlalin.jdbc.domain.AuditorAware;

import java.util.List;

import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * Saves one person for each command-line argument (options aside), then prints all persons read back.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public AuditorAware<String> auditorAware() {
        // Inserts that leave the creator property null get "example" in created_by, because the
        // insert builder reads the current auditor.
        return () -> "example";
    }

    @Bean
    public ApplicationRunner run(Repository repository) {
        return args -> {
            // Options such as --x=y are skipped. With no arguments nothing is saved, but the
            // stored rows are still printed. The id stays null, so the save generates one.
            for (String name : args.getNonOptionArgs()) {
                Person person = new Person();
                person.setName(name);
                repository.saveEntity(person);
            }
            // Null means the query takes no parameters.
            List<Person> persons = repository.selectList("select * from person order by id", null, Person.class);
            for (Person person : persons) {
                System.out.println(person.getId() + " " + person.getName() + " created by "
                        + person.getCreatedBy() + " at " + person.getCreatedAt());
            }
        };
    }
}
