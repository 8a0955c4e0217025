/*
 * Deletes the WX_PAY_ITEM rows whose OUT_TRADE_NO equals the request value.
 */
package com.belnerel.wxpay.delById;

import com.pabula.api.data.APIData;
import com.pabula.api.data.ReturnData;
import com.pabula.common.util.DBUtil;
import com.pabula.common.util.ValidateUtil;
import com.pabula.fw.cmd.CommonCommand;
import com.pabula.fw.exception.DataAccessException;
import com.pabula.fw.exception.RuleException;

public class Command extends CommonCommand {
    
    @Override
    public void initdata(APIData apiData) {
    }
    
    @Override
    public void validate(APIData apiData, ValidateUtil validate) throws RuleException {
    }
    
    @Override
    public void execute(APIData apiData, ReturnData returnData) throws DataAccessException {
        // The value is read under the prefixed name WX_PAY_ITEM.OUT_TRADE_NO, matching the key
        // undefinedOrder stores; if the key is missing, get returns null and that null is what
        // DBUtil.execute receives.
        DBUtil.execute("DELETE FROM WX_PAY_ITEM WHERE OUT_TRADE_NO=?", apiData.getData().get("WX_PAY_ITEM.OUT_TRADE_NO"));
    }
}
