/*
 * Process-wide static slot for the auditor that the insert and update builders read. When it is
 * unset, those columns keep the bean's own values.
 */
package com.garlalin.jdbc.domain;

public class AuditorHolder {

    private static AuditorAware auditor;

    public static void setAuditor(AuditorAware aware) {
        auditor = aware;
    }

    public static AuditorAware getAuditor() {
        return auditor;
    }



}
