/*
 * Creates an order through AliPay.undefinedOrder from the request's IP, FEE, BODY and service id.
 * It then stores a record by calling /alipay/add with ALI_PAY_ITEM-prefixed fields and returns the
 * order's params to the caller. PRODUCT_ID, TYPE, REMARK, REMARK2 and UID feed only the stored
 * record.
 */
package com.belnerel.alipay.undefinedOrder;

import com.alipay.util.AliPay;
import com.pabula.api.data.APIData;
import com.pabula.api.data.ReturnData;
import com.pabula.common.util.ValidateUtil;
import com.pabula.fw.cmd.CommonCommand;
import com.pabula.fw.exception.DataAccessException;
import com.pabula.fw.exception.RuleException;

import java.util.HashMap;
import java.util.Map;

public class Command extends CommonCommand {
    @Override
    public void initdata(APIData apiData) {

        // 数据初始化
    }

    @Override
    public void validate(APIData apiData, ValidateUtil validate) throws RuleException {

        // 业务规则校验
    }

    @Override
    public void execute(APIData apiData, ReturnData returnData) throws DataAccessException {
        // 业务处理
		String serviceId = "0";
		// SERVICE_ID defaults to "0" when absent. A present value that is not a String throws
		// ClassCastException at the cast.
		if(null != apiData.getData().get("SERVICE_ID")){
			serviceId = (String) apiData.getData().get("SERVICE_ID");
		}
		
		Map param_return = AliPay.undefinedOrder((String) apiData.getData().get("IP"),
				(String) apiData.getData().get("FEE"),
				(String) apiData.getData().get("BODY"),
				serviceId);
		
        String url = "/alipay/add";
        Map params = new HashMap();
		
		// The out_trade_no from the order call becomes the record's key, the value that getById,
		// delById and success later look up.
		params.put("ALI_PAY_ITEM.OUT_TRADE_NO", param_return.get("out_trade_no"));
		params.put("ALI_PAY_ITEM.ORDER_ID", apiData.getData().get("PRODUCT_ID"));
		params.put("ALI_PAY_ITEM.TYPE", apiData.getData().get("TYPE"));
		// BALANCE stores the request's FEE as given, the same value passed to the order call.
		params.put("ALI_PAY_ITEM.BALANCE", apiData.getData().get("FEE"));
		params.put("ALI_PAY_ITEM.REMARK", apiData.getData().get("REMARK"));
        // REMARK2 is put only when present, whereas REMARK is put even when it is null.
        if(null != apiData.getData().get("REMARK2")){
		    params.put("ALI_PAY_ITEM.REMARK2", apiData.getData().get("REMARK2"));
        }
		params.put("ALI_PAY_ITEM.BODY", apiData.getData().get("BODY"));
		params.put("ALI_PAY_ITEM.SERVICE_ID", serviceId);
		params.put("ALI_PAY_ITEM.USER_ID", apiData.getData().get("UID"));
		// The same params object is stored as RESULT_MAP and also returned to the caller under
		// "params".
		params.put("ALI_PAY_ITEM.RESULT_MAP", param_return.get("params"));
        apiData.call(url, params);
		
		returnData.putData("params", param_return.get("params"));        
    }

}
