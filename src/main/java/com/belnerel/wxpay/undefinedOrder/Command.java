/*
 * Places a unified order through WXPay.unifiedOrderForPC, then records it by calling the
 * /wxpay/add route with a map of WX_PAY_ITEM. keys. The stored row combines the order reply's
 * trade number, code URL, prepay id and raw XML with the request's own fields. The whole reply
 * goes back under "params" and its jsonResult entry under "result".
 */
package com.belnerel.wxpay.undefinedOrder;

import com.pabula.api.data.APIData;
import com.pabula.api.data.ReturnData;
import com.pabula.common.util.ValidateUtil;
import com.pabula.fw.cmd.CommonCommand;
import com.pabula.fw.exception.DataAccessException;
import com.pabula.fw.exception.RuleException;
import com.soltetia.util.WXPay;

import java.util.HashMap;
import java.util.Map;

public class Command extends CommonCommand {
    
    @Override
    public void initdata(APIData apiData) {
    }
    
    @Override
    public void validate(APIData apiData, ValidateUtil validate) throws RuleException {
    }
    
    @Override
    public void execute(APIData apiData, ReturnData returnData) throws DataAccessException {
        // SERVICE_ID defaults to "0" when absent, and this one value goes to both the order call
        // and the stored row.
        String serviceId="0";
        if(null!= apiData.getData().get("SERVICE_ID")){
            serviceId= (String)apiData.getData().get("SERVICE_ID");
        }
        // place the unified order, then record it as a pay item
        Map param_return = WXPay.unifiedOrderForPC((String)apiData.getData().get("IP"),(String)apiData.getData().get("PRODUCT_ID"),(String)apiData.getData().get("BODY"),Integer.parseInt((String)apiData.getData().get("FEE")),serviceId);
        String url= "/wxpay/add";
        Map params = new HashMap();
        params.put("WX_PAY_ITEM.OUT_TRADE_NO", param_return.get("out_trade_no"));
        params.put("WX_PAY_ITEM.CODE_URL", param_return.get("code_url"));
        params.put("WX_PAY_ITEM.PREPAY_ID", param_return.get("prepay_id"));
        params.put("WX_PAY_ITEM.ORDER_ID", apiData.getData().get("PRODUCT_ID"));
        params.put("WX_PAY_ITEM.TYPE", apiData.getData().get("TYPE"));
        // BALANCE keeps FEE as the raw request string, while the order call received it parsed to
        // an int; a missing or non-numeric FEE throws before any row is stored.
        params.put("WX_PAY_ITEM.BALANCE", apiData.getData().get("FEE"));
        // REMARK and REMARK2 are added only when present, so absent ones are left out of the
        // insert map.
        if(null!=apiData.getData().get("REMARK")){
            params.put("WX_PAY_ITEM.REMARK", apiData.getData().get("REMARK"));
        }
        if(null!=apiData.getData().get("REMARK2")){
            params.put("WX_PAY_ITEM.REMARK2", apiData.getData().get("REMARK2"));
        }
        
        params.put("WX_PAY_ITEM.BODY", apiData.getData().get("BODY"));
        params.put("WX_PAY_ITEM.SERVICE_ID", serviceId);
        params.put("WX_PAY_ITEM.USER_ID", apiData.getData().get("UID"));
        params.put("WX_PAY_ITEM.RESULT_XML", param_return.get("resultXML"));

        // The row is written only after the order call has returned, so if the order call fails,
        // nothing is recorded.
        apiData.call(url,params);
        returnData.putData("params",param_return);
        returnData.putData("result",param_return.get("jsonResult"));
    }
}
