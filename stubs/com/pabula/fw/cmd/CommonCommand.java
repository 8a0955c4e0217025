// Stand-in for the pabula command framework: the base of every command that API runs.
package com.pabula.fw.cmd;

import com.pabula.api.data.APIData;
import com.pabula.api.data.ReturnData;
import com.pabula.common.util.ValidateUtil;
import com.pabula.fw.exception.DataAccessException;
import com.pabula.fw.exception.RuleException;

public abstract class CommonCommand {

    public abstract void initdata(APIData apiData);

    public abstract void validate(APIData apiData, ValidateUtil validate) throws RuleException;

    public abstract void execute(APIData apiData, ReturnData returnData) throws DataAccessException;
}
