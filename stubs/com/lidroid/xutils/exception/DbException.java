// Stand-in for xUtils 2 (lidroid) com.lidroid.xutils.exception.DbException.
package com.lidroid.xutils.exception;

/**
 * A failed database operation of DbUtils.
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
