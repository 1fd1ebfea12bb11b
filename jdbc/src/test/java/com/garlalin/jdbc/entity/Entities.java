/*
 * Defines the test tables and the entity classes mapped onto them, and RepositoryTest scans this
 * package for entities. User covers a generated string key, creation and update dates and users,
 * and a column with a database default. Order takes Snowflake keys. UserView and UserRow are the
 * cases the repository refuses to write.
 */
package com.garlalin.jdbc.entity;

import com.garlalin.jdbc.annotation.Column;
import com.garlalin.jdbc.annotation.CreateDate;
import com.garlalin.jdbc.annotation.Creator;
import com.garlalin.jdbc.annotation.Id;
import com.garlalin.jdbc.annotation.LastUpdateDate;
import com.garlalin.jdbc.annotation.LastUpdator;
import com.garlalin.jdbc.annotation.Table;
import com.garlalin.jdbc.annotation.View;
import com.garlalin.jdbc.keygen.snowflake.SnowFlakeGenerator;

import java.util.Date;

/**
 * Entities of the tests' tables, scanned from this package.
 */
public class Entities {

    /**
     * Runs as one string of semicolon-separated statements. Dropping first lets every repository
     * creation start from empty tables, even though the in-memory database outlives connections.
     * t_order.id is bigint so it can hold 64-bit Snowflake keys.
     */
    public static final String SCHEMA = "drop table if exists t_user; drop table if exists t_order;"
            + " create table t_user (id varchar(32) primary key, user_name varchar(64), age int,"
            + " status varchar(16) default 'NEW', create_time timestamp, update_time timestamp,"
            + " creator varchar(64), updater varchar(64));"
            + " create table t_order (id bigint primary key, item varchar(64))";

    @Table(name = "t_user")
    public static class User {
        /**
         * No key generator is named here, yet saving yields a 32-character key, which fits
         * varchar(32).
         */
        @Id
        @Column(name = "id")
        private String id;
        @Column(name = "user_name")
        private String userName;
        @Column(name = "age")
        private Integer age;
        /**
         * A null status is left out of inserts, so the column default applies, but a full update
         * writes the null.
         */
        @Column(name = "status")
        private String status;
        /**
         * The insert sets this to the current time whatever the bean holds.
         */
        @CreateDate
        @Column(name = "create_time")
        private Date createTime;
        /**
         * The insert sets this to now, and updates refresh it as well.
         */
        @LastUpdateDate
        @Column(name = "update_time")
        private Date updateTime;
        /**
         * Filled from the current auditor on insert only when null, so a preset creator is kept.
         */
        @Creator
        @Column(name = "creator")
        private String creator;
        /**
         * Filled from the auditor on insert when null, just like the creator.
         */
        @LastUpdator
        @Column(name = "updater")
        private String updater;

        public User() {
        }

        public User(String userName, Integer age) {
            this.userName = userName;
            this.age = age;
        }

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public Integer getAge() { return age; }
        public void setAge(Integer age) { this.age = age; }
        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status; }
        public Date getCreateTime() { return createTime; }
        public void setCreateTime(Date createTime) { this.createTime = createTime; }
        public Date getUpdateTime() { return updateTime; }
        public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
        public String getCreator() { return creator; }
        public void setCreator(String creator) { this.creator = creator; }
        public String getUpdater() { return updater; }
        public void setUpdater(String updater) { this.updater = updater; }
    }

    /**
     * Marked as a view, so saving it throws IllegalArgumentException.
     */
    @View
    public static class UserView {
        @Column(name = "user_name")
        private String userName;

        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
    }

    @Table(name = "t_order")
    public static class Order {
        /**
         * Long keys from the Snowflake generator, so each new one is larger than the last.
         */
        @Id(keyGenerator = SnowFlakeGenerator.class)
        @Column(name = "id")
        private Long id;
        @Column(name = "item")
        private String item;

        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public String getItem() { return item; }
        public void setItem(String item) { this.item = item; }
    }

    /**
     * No annotations: columns come from the field names in snake_case.
     */
    public static class UserRow {
        private String userName;
        private Integer age;

        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public Integer getAge() { return age; }
        public void setAge(Integer age) { this.age = age; }
    }
}
