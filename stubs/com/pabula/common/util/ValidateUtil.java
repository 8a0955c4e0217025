// Stand-in for the pabula command framework: collects the errors a command's validate finds.
package com.pabula.common.util;

import java.util.ArrayList;
import java.util.List;

public class ValidateUtil {

    private List errors = new ArrayList();

    public void addError(String error) {
        errors.add(error);
    }

    public List getErrors() {
        return errors;
    }
}
