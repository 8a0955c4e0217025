/*
 * Inserts one ALI_PAY_ITEM row built from the request data. The initdata and validate hooks are
 * empty, so the insert in execute is the command's only effect.
 */
package com.belnerel.alipay.add;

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

        // 数据初始化
    }
    
    @Override
    public void validate(APIData apiData, ValidateUtil validate)
            throws RuleException {

        // 业务规则校验
    }

    /**
     * The whole request map goes to DBUtil.insert; undefinedOrder sends its fields to /alipay/add
     * keyed as ALI_PAY_ITEM.COLUMN, for example ALI_PAY_ITEM.OUT_TRADE_NO.
     */
    @Override
    public void execute(APIData apiData, ReturnData returnData)
            throws DataAccessException {
        // 业务处理
        DBUtil.insert("ALI_PAY_ITEM", apiData.getData());
    }
}
