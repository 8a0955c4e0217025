/*
 * Holds fixed payment settings as static strings and reads other values from pay.properties on the
 * classpath.
 */
package com;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class getConfig {
	
	/**
	 * These fields are public and not final, so a reassignment anywhere changes the value for
	 * every reader in the JVM.
	 */
	public static String servlet_name = "alipay";
	public static String wx_servlet_name = "wxpay";
	public static String sign_type = "MD5";
	public static String input_charset = "utf-8";
	public static String payment_type = "1";
	public static String service = "create_direct_pay_by_user";
	
	private static String config = "pay.properties";
	private static String wx_token_grant_type = "client_credential";

	/**
	 * Reloads pay.properties on each call and returns the value for key, or null when the key is
	 * absent. An IOException is printed and yields "". A missing file gives a null stream, so load
	 * throws NullPointerException, which is not caught.
	 */
	public static String get(String key){
		Properties pro = new Properties();
		InputStream in = null;
		
        try {  
            in = getConfig.class.getClassLoader().getResourceAsStream(config);  
            pro.load(in);  
        	in.close();
        	return pro.getProperty(key);  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
		return "";
	}
	
	
}
