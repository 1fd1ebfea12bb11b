package com.garlalin.jdbc.core;

import com.garlalin.jdbc.util.NotProguard;

/**
 * 数据库操作接口 在此基础上扩展 jdbc操作
 * 
 */
@NotProguard
public interface Repository extends SelectOperation, UpdateOperation {

}
