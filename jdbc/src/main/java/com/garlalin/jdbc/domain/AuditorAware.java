/*
 * Supplies the value written to creator and modifier audit columns.
 */
package com.garlalin.jdbc.domain;

public interface AuditorAware<T> {

    public T getCurrentAuditor();

}
