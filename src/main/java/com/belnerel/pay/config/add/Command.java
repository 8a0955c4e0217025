/*
 * Inserts a PAY_CONFIG row. Before that, validate calls /pay/config/getById with the same
 * SERVICE_ID and reports an error if a row already exists for it.
 */
package com.belnerel.pay.config.add;

import com.pabula.api.API;
import com.pabula.api.data.APIData;
import com.pabula.api.data.ReturnData;
import com.pabula.common.util.DBUtil;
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
    public void validate(APIData apiData, ValidateUtil validate)
            throws RuleException {

        // 业务规则校验
		
		String url = "/pay/config/getById";
        Map map = new HashMap();
        map.put("PAY_CONFIG.SERVICE_ID", apiData.getData().get("PAY_CONFIG.SERVICE_ID"));
		
		try{
	        API api = new API();
	        // getById merges any found row into its response map. For example, an existing config
	        // gives a map of its columns, size above 0, while no row gives an empty map.
	        ReturnData data = api.call(url,map);
			
			if(data.getData().size() > 0){
				validate.addError("同客户已存在配置！");
			}
	
		}catch (RuleException e) {
			// A RuleException from the lookup is only printed, so validate then adds no error for
			// the duplicate check.
			e.printStackTrace();
		}
    }

    /**
     * The whole request map, keyed like PAY_CONFIG.SERVICE_ID, is passed to DBUtil.insert.
     */
    @Override
    public void execute(APIData apiData, ReturnData returnData)
            throws DataAccessException {
        // 业务处理
        DBUtil.insert("PAY_CONFIG", apiData.getData());
    }
}
