/*
 * Places a WeChat Pay native (QR code) order. The static block runs when the class is first
 * initialized and copies the notify and order URLs into WxPayConfig before unifiedOrderForPC reads
 * them. unifiedOrderForPC signs the sorted fields through AliPay.sign, turns them into XML with
 * toXml, posts that XML and reads the reply with parseXml. WxPayServer uses the same toXml and
 * parseXml to read orders and write replies.
 */
package com.soltetia.util;

import com.alibaba.fastjson.JSON;
import com.alipay.util.AliPay;
import com.getConfig;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class WXPay {
    static {
        WxPayConfig.WX_PAY_REBACK = getConfig.get("wx_notify_url");
        WxPayConfig.WX_PAY_UNIFIEDORDER = getConfig.get("wx_pay_unifiedorder");
    }

    /**
     * Native (QR code) unified order: signs the order, posts it to WX_PAY_UNIFIEDORDER and reads the reply.
     * Returns out_trade_no, code_url, prepay_id, resultXML (the reply) and jsonResult (its fields as JSON).
     */
    public static Map unifiedOrderForPC(String ip, String productId, String body, int fee, String serviceId) {
        String out_trade_no = UUID.randomUUID().toString().replace("-", "");
        Map order = new TreeMap();
        order.put("appid", getConfig.get("wx_appid"));
        order.put("mch_id", getConfig.get("wx_mch_id"));
        // nonce_str comes from a second, independent UUID, so it differs from out_trade_no.
        order.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        order.put("body", body);
        order.put("out_trade_no", out_trade_no);
        // The int is sent as its decimal text, for example 1 becomes "1".
        order.put("total_fee", String.valueOf(fee));
        order.put("spbill_create_ip", ip);
        order.put("notify_url", WxPayConfig.WX_PAY_REBACK);
        order.put("trade_type", "NATIVE");
        order.put("product_id", productId);
        order.put("attach", serviceId);
        // AliPay.sign joins the sorted pairs and appends "&key=" plus the key, then the lowercase
        // MD5 is uppercased. For example, fields a=1, b=2 and key K sign "a=1&b=2&key=K". A field
        // whose value is null or "" is left out of the signature.
        order.put("sign", AliPay.sign(order, "&key=" + getConfig.get("wx_key")).toUpperCase());

        try {
            // A new client is created on each call. send blocks until the whole reply body has
            // been read as text.
            String resultXML = HttpClient.newHttpClient().send(
                    HttpRequest.newBuilder(URI.create(WxPayConfig.WX_PAY_UNIFIEDORDER))
                            .POST(HttpRequest.BodyPublishers.ofString(toXml(order))).build(),
                    HttpResponse.BodyHandlers.ofString()).body();
            // If the reply lacks code_url or prepay_id, those entries of the result are null.
            Map result = parseXml(resultXML);
            Map param_return = new HashMap();
            param_return.put("out_trade_no", out_trade_no);
            param_return.put("code_url", result.get("code_url"));
            param_return.put("prepay_id", result.get("prepay_id"));
            param_return.put("resultXML", resultXML);
            // result is a TreeMap, so the JSON lists the fields in name order.
            param_return.put("jsonResult", JSON.toJSONString(result));
            return param_return;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("unified order failed: " + e.getMessage(), e);
        }
    }

    /** WeChat Pay's XML: <xml><name><![CDATA[value]]></name>...</xml> */
    public static String toXml(Map fields) {
        // Fields are written in the map's iteration order, which is sorted when the map is a
        // TreeMap. For example, {a=1} gives <xml><a><![CDATA[1]]></a></xml>.
        StringBuilder xml = new StringBuilder("<xml>");
        for (Object name : fields.keySet()) {
            xml.append("<" + name + "><![CDATA[" + fields.get(name) + "]]></" + name + ">");
        }
        return xml.append("</xml>").toString();
    }

    /** the fields of WeChat Pay's XML, by name; XML that declares a doctype is refused */
    public static Map parseXml(String xml) throws IOException {
        Map fields = new TreeMap();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // With this feature on, any DOCTYPE makes parse throw a SAXException, which is
            // rethrown below as an IOException.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            NodeList nodes = factory.newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement().getChildNodes();
            // Only direct children of the root count. The Element check skips the text nodes
            // between them, getTextContent unwraps CDATA, and when a name appears twice the later
            // value wins.
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i) instanceof Element) {
                    fields.put(nodes.item(i).getNodeName(), nodes.item(i).getTextContent());
                }
            }
        } catch (ParserConfigurationException | SAXException e) {
            // Both an unsupported parser feature and malformed or refused XML reach the caller as
            // an IOException.
            throw new IOException(e);
        }
        return fields;
    }
}
