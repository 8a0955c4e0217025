/*
 * Drives each command through API.call, with parameters named TABLE.COLUMN. The call helper turns
 * alternating name/value arguments into the request map. The tests check the Alipay order
 * signature, the WeChat order against a local unified-order server, the payment notice, the basic
 * row operations of each module, and the rule of one configuration per SERVICE_ID. Fresh keys from
 * newId keep each test on its own rows in the shared tables.
 */
package com.belnerel;

import com.getConfig;
import com.pabula.api.API;
import com.pabula.api.data.ReturnData;
import com.pabula.fw.exception.RuleException;
import com.soltetia.stub.WxPayServer;
import com.soltetia.util.WXPay;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

// the commands, by URL, through API.call, against the tables of schema.sql
public class PayJobsTest {

    /**
     * Arguments alternate name and value: call(u, "A", 1, "B", 2) sends {A=1, B=2}. An odd count
     * throws ArrayIndexOutOfBoundsException, and a repeated name keeps its last value.
     */
    private static ReturnData call(String url, Object... pairs) throws RuleException {
        Map params = new HashMap();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return new API().call(url, params);
    }

    /**
     * The nanosecond clock's value as text serves as a row key, so keys differ between calls in
     * practice.
     */
    private static String newId() {
        return String.valueOf(System.nanoTime());
    }

    @Test
    public void alipayOrderIsSignedAndRecordedForCustomerZero() throws Exception {
        // The signed Alipay fields come back under "params". No SERVICE_ID is passed here.
        Map params = (Map) call("/alipay/undefinedOrder", "IP", "127.0.0.1", "FEE", "0.01", "BODY", "会员充值",
                "PRODUCT_ID", "P1", "TYPE", "1", "REMARK", "r", "UID", "u1").getData().get("params");
        assertEquals("0.01", params.get("total_fee"));
        assertEquals("会员充值", params.get("body"));
        // Unlike AliPay.sign, this loop keeps null and empty values, so the signatures match only
        // when every other parameter is non-empty.
        StringBuilder content = new StringBuilder();
        for (Object name : new TreeMap(params).keySet()) {
            if (!"sign".equals(name) && !"sign_type".equals(name)) {
                content.append(content.length() > 0 ? "&" : "").append(name + "=" + params.get(name));
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest((content + getConfig.get("key")).getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), params.get("sign"));

        Map item = call("/alipay/getById", "ALI_PAY_ITEM.OUT_TRADE_NO", params.get("out_trade_no")).getData();
        // PAY_STATE is compared as the Integer 0, but SERVICE_ID as the string "0", which is
        // stored even though none was passed.
        assertEquals(0, item.get("ALI_PAY_ITEM.PAY_STATE"));
        assertEquals("0", item.get("ALI_PAY_ITEM.SERVICE_ID"));
    }

    @Test
    public void wxpayOrderTakesQrCodeFromUnifiedOrderForCustomer() throws Exception {
        // The server must listen at the configured order URL before the command posts to it. The
        // finally block stops it even when an assertion fails.
        HttpServer weChat = WxPayServer.start();
        try {
            Map params = (Map) call("/wxpay/undefinedOrder", "IP", "127.0.0.1", "FEE", "1", "BODY", "会员充值",
                    "PRODUCT_ID", "P1", "TYPE", "1", "UID", "u1", "SERVICE_ID", "5").getData().get("params");
            // WxPayServer builds code_url from this prefix, so a match shows that the posted reply
            // was parsed.
            assertTrue(((String) params.get("code_url")).startsWith("weixin://wxpay/bizpayurl?pr="));
            assertNotNull(params.get("prepay_id"));

            Map item = call("/wxpay/getById", "WX_PAY_ITEM.OUT_TRADE_NO", params.get("out_trade_no")).getData();
            assertEquals(params.get("code_url"), item.get("WX_PAY_ITEM.CODE_URL"));
            assertEquals(params.get("prepay_id"), item.get("WX_PAY_ITEM.PREPAY_ID"));
            assertEquals(0, item.get("WX_PAY_ITEM.PAY_STATE"));
            assertEquals("5", item.get("WX_PAY_ITEM.SERVICE_ID"));
        } finally {
            weChat.stop(0);
        }
        try {
            // parseXml must refuse the DOCTYPE. If it returns a result, fail runs, and the
            // expected IOException passes the test.
            WXPay.parseXml("<!DOCTYPE xml [<!ENTITY id \"wx1\">]><xml><prepay_id>&id;</prepay_id></xml>");
            fail("a reply that declares a doctype was read");
        } catch (IOException e) {
        }
    }

    // the payment notice sets the item's PAY_STATE to 1
    private static void noticeMarksPaid(String module, String table) throws RuleException {
        // The row is added with only its key, then the success command marks it.
        String id = newId();
        call(module + "/add", table + ".OUT_TRADE_NO", id);
        call(module + "/success", table + ".OUT_TRADE_NO", id);
        // PAY_STATE is compared as the Integer 1.
        assertEquals(1, call(module + "/getById", table + ".OUT_TRADE_NO", id).getData().get(table + ".PAY_STATE"));
    }

    @Test
    public void alipayNoticeMarksItemPaid() throws RuleException {
        noticeMarksPaid("/alipay", "ALI_PAY_ITEM");
    }

    @Test
    public void wxpayNoticeMarksItemPaid() throws RuleException {
        noticeMarksPaid("/wxpay", "WX_PAY_ITEM");
    }

    // add, getById, modifyById, queryAll and delById of one table; returns the key of a row it leaves
    private static String keeps(String module, String table, String key, String column) throws RuleException {
        String id = newId();
        // Adding "first" and then modifying it to "second" shows that modifyById changed the row.
        call(module + "/add", table + "." + key, id, table + "." + column, "first");
        call(module + "/modifyById", table + "." + key, id, table + "." + column, "second");
        Map row = call(module + "/getById", table + "." + key, id).getData();
        assertEquals("second", row.get(table + "." + column));
        // contains uses Map.equals, so the listed row must have the same keys and values as the
        // one getById returned.
        assertTrue(((List) call(module + "/queryAll").getData().get("list")).contains(row));
        call(module + "/delById", table + "." + key, id);
        // After deletion, getById gives an empty data map rather than throwing.
        assertTrue(call(module + "/getById", table + "." + key, id).getData().isEmpty());

        // The key is re-added with no other column, so the caller gets a row whose column is null.
        call(module + "/add", table + "." + key, id);
        return id;
    }

    @Test
    public void alipayItemsAreKept() throws RuleException {
        keeps("/alipay", "ALI_PAY_ITEM", "OUT_TRADE_NO", "BODY");
    }

    @Test
    public void wxpayItemsAreKeptAndCleared() throws RuleException {
        keeps("/wxpay", "WX_PAY_ITEM", "OUT_TRADE_NO", "BODY");
        // clearAll empties the table, including rows that other tests left behind.
        call("/wxpay/clearAll");
        assertTrue(((List) call("/wxpay/queryAll").getData().get("list")).isEmpty());
    }

    @Test
    public void payConfigIsKeptOncePerCustomer() throws RuleException {
        // keeps leaves a PAY_CONFIG row with this SERVICE_ID and a null WX_APPID.
        String id = keeps("/pay/config", "PAY_CONFIG", "SERVICE_ID", "WX_APPID");
        try {
            // The command's validate reports the duplicate, and API.call turns that error into a
            // RuleException carrying its message.
            call("/pay/config/add", "PAY_CONFIG.SERVICE_ID", id, "PAY_CONFIG.WX_APPID", "other");
            fail("a second config for the same customer was stored");
        } catch (RuleException e) {
            assertEquals("同客户已存在配置！", e.getMessage());
        }
        // WX_APPID is still null, so "other" was never written.
        assertEquals(null, call("/pay/config/getById", "PAY_CONFIG.SERVICE_ID", id).getData().get("PAY_CONFIG.WX_APPID"));
    }
}
