// Stand-in for the pabula command framework: a request refused by a command's validate.
package com.pabula.fw.exception;

public class RuleException extends Exception {

    public RuleException(String msg) {
        super(msg);
    }
}
