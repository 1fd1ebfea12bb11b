package com.garlalin.jdbc.util;

import java.util.Map;

import org.springframework.cglib.beans.BeanMap;

/**
 * bean 与 map 转换
 */
public class BeanMapUtils {

    /**
     * The map reads the bean's properties through their getters, and put writes through the
     * setters into the bean itself.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> toMap(Object bean) {
        return BeanMap.create(bean);
    }
}
