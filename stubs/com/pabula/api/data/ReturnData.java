// Stand-in for the pabula command framework: what a command hands back.
package com.pabula.api.data;

import java.util.HashMap;
import java.util.Map;

public class ReturnData {

    private Map data = new HashMap();

    public void putData(String key, Object value) {
        data.put(key, value);
    }

    public Map getData() {
        return data;
    }
}
