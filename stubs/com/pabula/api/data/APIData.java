// Stand-in for the pabula command framework: a request's parameters, and the way to run another command.
package com.pabula.api.data;

import com.pabula.api.API;
import com.pabula.fw.exception.DataAccessException;
import com.pabula.fw.exception.RuleException;

import java.util.Map;

public class APIData {

    private Map data;

    public APIData(Map data) {
        this.data = data;
    }

    public Map getData() {
        return data;
    }

    public ReturnData call(String url, Map params) throws DataAccessException {
        try {
            return new API().call(url, params);
        } catch (RuleException e) {
            throw new DataAccessException(url + ": " + e.getMessage(), e);
        }
    }
}
