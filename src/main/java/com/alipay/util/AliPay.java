/*
 * Builds an Alipay create_direct_pay_by_user request from configuration values and the caller's
 * order data, and signs it with an MD5 digest. undefinedOrder fills a sorted map, passes it to
 * sign with the merchant key as the tail, and then adds sign and sign_type. WXPay calls the public
 * sign method with its own tail.
 */
package com.alipay.util;

import com.getConfig;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class AliPay {

	/**
	 * 即时到账下单：生成新的商户订单号和签名后的 create_direct_pay_by_user 请求参数
	 * 返回 out_trade_no 和 params（页面转交支付宝的参数）
	 */
	public static Map undefinedOrder(String ip, String fee, String body, String serviceId) {
		// The random UUID without its dashes gives 32 hex digits, so each call gets a fresh order
		// number.
		String out_trade_no = UUID.randomUUID().toString().replace("-", "");

		Map params = new TreeMap();
		params.put("service", getConfig.service);
		params.put("partner", getConfig.get("partner"));
		params.put("seller_email", getConfig.get("seller_email"));
		params.put("_input_charset", getConfig.input_charset);
		params.put("payment_type", getConfig.payment_type);
		params.put("notify_url", getConfig.get("notify_url"));
		params.put("return_url", getConfig.get("return_url"));
		params.put("out_trade_no", out_trade_no);
		params.put("subject", body);
		params.put("body", body);
		params.put("total_fee", fee);
		params.put("exter_invoke_ip", ip);
		params.put("extra_common_param", serviceId);
		// Sorted by name, total_fee comes last, so the digest covers "...&total_fee=0.01" with the
		// key appended directly after it, with no separator.
		params.put("sign", sign(params, getConfig.get("key")));
		params.put("sign_type", getConfig.sign_type);

		Map param_return = new HashMap();
		param_return.put("out_trade_no", out_trade_no);
		param_return.put("params", params);
		return param_return;
	}

	/**
	 * MD5 签名（小写十六进制）：除 sign、sign_type 外的非空参数按名排序，以 name=value 用 & 连接，再接上 tail
	 */
	public static String sign(Map params, String tail) {
		StringBuilder content = new StringBuilder();
		for (Object name : new TreeMap(params).keySet()) {
			Object value = params.get(name);
			// Only a String "" counts as empty. For example, {a=1, b="", c=2} gives "a=1&c=2"
			// before the tail.
			if (value != null && !"".equals(value) && !"sign".equals(name) && !"sign_type".equals(name)) {
				content.append(content.length() > 0 ? "&" : "").append(name).append("=").append(value);
			}
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest(content.append(tail).toString().getBytes(StandardCharsets.UTF_8));
			// BigInteger(1, ...) reads the bytes as a positive number and %032x pads it, so a
			// digest that starts with a zero byte still yields 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
