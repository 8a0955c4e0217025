// Stand-in for the pabula command framework: maps a URL such as /pay/config/add to
// com.belnerel.pay.config.add.Command and runs its initdata, validate and execute.
package com.pabula.api;

import com.pabula.api.data.APIData;
import com.pabula.api.data.ReturnData;
import com.pabula.common.util.ValidateUtil;
import com.pabula.fw.cmd.CommonCommand;
import com.pabula.fw.exception.RuleException;

import java.util.HashMap;
import java.util.Map;

public class API {

    public ReturnData call(String url, Map params) throws RuleException {
        CommonCommand command;
        try {
            command = (CommonCommand) Class.forName("com.belnerel" + url.replace('/', '.') + ".Command")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuleException("no command for " + url);
        }
        APIData apiData = new APIData(params);
        ValidateUtil validate = new ValidateUtil();
        command.initdata(apiData);
        command.validate(apiData, validate);
        if (!validate.getErrors().isEmpty()) {
            throw new RuleException(String.join(" ", validate.getErrors()));
        }
        ReturnData returnData = new ReturnData();
        command.execute(apiData, returnData);
        return returnData;
    }

    // the start: a URL and KEY=VALUE pairs in, the ReturnData's map or the refusal's message out
    public static void main(String[] args) {
        Map params = new HashMap();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            params.put(pair[0], pair[1]);
        }
        try {
            System.out.println(new API().call(args[0], params).getData());
        } catch (RuleException e) {
            System.out.println(e.getMessage());
        }
    }
}
