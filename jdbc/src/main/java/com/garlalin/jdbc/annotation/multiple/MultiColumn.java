package com.garlalin.jdbc.annotation.multiple;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 多数据源
 * 定义字段注解
 *
 */
@Target({ ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface MultiColumn {

	/**
	 * 数据库 字段名称
	 * @return
	 */
	String name();

	/**
	 * 数据库字段是否为空
	 * @return  默认为空
	 */
	boolean nullable() default true;

	/**
	 * 数据库字段长度 若方法是 boolean  astring类型 无用
	 * 
	 * @return
	 */
	int length() default 0;

	/**
	 * 数据库字段 精度： number(length,precision)
	 * @return
	 */
	int precision() default 0;
}
