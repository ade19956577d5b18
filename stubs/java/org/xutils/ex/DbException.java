package org.xutils.ex;

/**
 * Replacement for xUtils' DbException, written for this project: a failed database operation.
 */
public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
