// Stand-in for WeChat Pay's unified order endpoint, at the address pay.properties gives as wx_pay_unifiedorder:
// it reads the posted order and answers SUCCESS with a prepay_id and a code_url made from that order.
package com.soltetia.stub;

import com.getConfig;
import com.soltetia.util.WXPay;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class WxPayServer {

    public static HttpServer start() throws IOException {
        URI uri = URI.create(getConfig.get("wx_pay_unifiedorder"));
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> {
            Map order = WXPay.parseXml(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Unlike WeChat Pay, which checks the order's sign and signs its reply, this stub does
            // neither.
            Map reply = new TreeMap();
            reply.put("return_code", "SUCCESS");
            reply.put("result_code", "SUCCESS");
            reply.put("appid", order.get("appid"));
            reply.put("mch_id", order.get("mch_id"));
            reply.put("trade_type", order.get("trade_type"));
            reply.put("prepay_id", "wx" + order.get("out_trade_no"));
            reply.put("code_url", "weixin://wxpay/bizpayurl?pr=" + order.get("nonce_str"));
            byte[] body = WXPay.toXml(reply).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("WeChat Pay stand-in at " + getConfig.get("wx_pay_unifiedorder"));
    }
}
