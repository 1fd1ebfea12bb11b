package com.garlalin.jdbc.core;

import com.garlalin.msyxy.common.dto.Page;

import java.io.Serializable;
import java.util.List;

/**
 * 数据库查询接口
 * 
 */
public interface SelectOperation {

	/***
	 * 分页查询
	 * 
	 * @param sql
	 *            sql语句
	 * @param args
	 *            请求参数集合
	 * @param pageNo
	 *            当前页
	 * @param pageSize
	 *            分页大小
	 * @return
	 */
	<T> Page<T> findByPage(String sql, List<Object> args, int pageNo, int pageSize, Class<T> clazz);

	/**
	 * 根据sql执行查询
	 *
	 * @param sql
	 *            sql语句
	 * @return
	 */
	<T> List<T> selectList(String sql, List<Object> args, Class<T> clazz);

	/**
	 * 根据sql执行查询
	 *
	 * @param sql
	 *            sql语句
	 * @return
	 */
	<T> T selectOne(String sql, List<Object> args, Class<T> clazz);

	/***
	 * 主键查询
	 * 
	 * @param id
	 * @return
	 */
	<T> T selectById(Serializable id, Class<T> clazz);

	/***
	 * 根据sql查单条数据
	 * 
	 * @param sql
	 * @param args
	 * @return
	 */
	<T> T singleResult(String sql, List<Object> args, Class<T> clazz);
}
