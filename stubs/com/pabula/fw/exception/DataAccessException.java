// Stand-in for the pabula command framework: a failure of the database or of a command called from execute.
package com.pabula.fw.exception;

public class DataAccessException extends RuntimeException {

    public DataAccessException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
