package com.garlalin.jdbc.annotation.multiple;

import com.garlalin.jdbc.annotation.Table;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 多数据源
 * 数据库实体映射注解
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MultiTable {

	/**
	 * 表 集合
	 * @return  表列表
	 */
	Table[] tables();

}
