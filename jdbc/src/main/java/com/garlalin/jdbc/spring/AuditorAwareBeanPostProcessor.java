/*
 * Hands each initialized Spring bean that implements AuditorAware to the static AuditorHolder,
 * passing every bean through unchanged.
 */
package com.garlalin.jdbc.spring;

import com.garlalin.jdbc.domain.AuditorAware;
import com.garlalin.jdbc.domain.AuditorHolder;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;

public class AuditorAwareBeanPostProcessor implements BeanPostProcessor {
    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        if(bean instanceof AuditorAware){
            AuditorHolder.setAuditor((AuditorAware) bean);
        }
        // The interface default returns the bean as is, so no proxy or wrapper replaces it.
        return BeanPostProcessor.super.postProcessAfterInitialization(bean, beanName);
    }
}
