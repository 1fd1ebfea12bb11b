/*
 * Maps the person table column by column for the Repository. On insert the id, creation time and
 * creator are filled in by the insert builder, so a caller sets only the name.
 */
package com.garlalin.example.entity;

import com.garlalin.jdbc.annotation.Column;
import com.garlalin.jdbc.annotation.CreateDate;
import com.garlalin.jdbc.annotation.Creator;
import com.garlalin.jdbc.annotation.Id;
import com.garlalin.jdbc.annotation.Table;
import com.garlalin.jdbc.keygen.snowflake.SnowFlakeGenerator;

import java.util.Date;

@Table(name = "person")
public class Person {

    /**
     * A null id on save gets a Snowflake key, which is also written back to the bean. An id that
     * is already set is kept.
     */
    @Id(keyGenerator = SnowFlakeGenerator.class)
    @Column(name = "id")
    private Long id;

    @Column(name = "name")
    private String name;

    /**
     * The insert always overwrites this with the current time, even if the bean already holds a
     * value.
     */
    @CreateDate
    @Column(name = "created_at")
    private Date createdAt;

    /**
     * Filled from the current auditor only when it is still null at insert.
     */
    @Creator
    @Column(name = "created_by")
    private String createdBy;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
}
