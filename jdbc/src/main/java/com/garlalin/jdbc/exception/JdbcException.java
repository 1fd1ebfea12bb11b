/*
 * Unchecked exception for repository failures, carrying either a message or a wrapped cause.
 */
package com.garlalin.jdbc.exception;

/**
 * jdbc 操作异常
 */
public class JdbcException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public JdbcException(String message) {
        super(message);
    }

    public JdbcException(Throwable cause) {
        super(cause);
    }
}
