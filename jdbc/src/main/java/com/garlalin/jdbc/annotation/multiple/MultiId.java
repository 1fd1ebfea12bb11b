package com.garlalin.jdbc.annotation.multiple;

import com.garlalin.jdbc.core.keygen.KeyGenerator;
import com.garlalin.jdbc.core.keygen.UUIDKeyGenerator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 多数据源
 * 定义数据库主键
 *
 */
@Target({ ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface MultiId {

	/**
	 * key 生成器  默认使用uuid
	 * @return
	 */
	Class<? extends KeyGenerator> keyGenerator() default UUIDKeyGenerator.class;

}
