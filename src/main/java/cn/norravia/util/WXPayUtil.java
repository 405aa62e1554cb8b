package cn.norravia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * 微信支付工具类: 检查微信、统一下单参数、签名、解析返回的xml
 */
public class WXPayUtil {

	// 占位值, 不是真实商户的: 上线前换成自己的 app id、商户号、API密钥和通知地址
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final String MCH_ID = "YOUR_WX_MCH_ID";
	private static final String API_KEY = "YOUR_WX_API_KEY";
	private static final String NOTIFY_URL = "http://shop.example/pay/wxnotify";

	/** 支持微信支付的最低版本 */
	private static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

	/** 最近一次统一下单的商户订单号 */
	public static String outTradNo;

	/**
	 * 检查微信
	 * @return 0: 已安装且支持支付; 1: 版本过低, 不支持支付; 2: 未安装
	 */
	public static int isWXAppInstalledAndSupported(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
		if (!api.isWXAppInstalled()) {
			return 2;
		}
		if (api.getWXAppSupportAPI() >= PAY_SUPPORTED_SDK_INT) {
			return 0;
		}
		return 1;
	}

	/**
	 * 统一下单的xml参数, 同时生成新的商户订单号(outTradNo)
	 * @param body 商品描述
	 * @param totalFee 金额, 单位为分
	 */
	public static String genProductArgs(String body, String totalFee) {
		outTradNo = genOutTradNo();

		// 按参数名的字典序排列
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", APP_ID));
		params.add(new BasicNameValuePair("body", body));
		params.add(new BasicNameValuePair("mch_id", MCH_ID));
		params.add(new BasicNameValuePair("nonce_str", UUID.randomUUID().toString().replace("-", "")));
		params.add(new BasicNameValuePair("notify_url", NOTIFY_URL));
		params.add(new BasicNameValuePair("out_trade_no", outTradNo));
		params.add(new BasicNameValuePair("spbill_create_ip", "127.0.0.1"));
		params.add(new BasicNameValuePair("total_fee", totalFee));
		params.add(new BasicNameValuePair("trade_type", "APP"));
		params.add(new BasicNameValuePair("sign", genPackageSign(params)));

		String xml = toXml(params);
		try {
			// StringEntity 默认按ISO8859-1写出, 这样发出去的正好是UTF-8字节(中文不乱码)
			return new String(xml.getBytes("UTF-8"), "ISO8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 签名: 按给出的顺序拼成 key=value&..., 再加 key=API密钥, 取MD5大写
	 */
	public static String genPackageSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair param : params) {
			sb.append(param.getName()).append('=').append(param.getValue()).append('&');
		}
		sb.append("key=").append(API_KEY);
		return md5(sb.toString()).toUpperCase();
	}

	/**
	 * 解析微信返回的xml, 元素名 -> 内容
	 */
	public static Map<String, String> decodeXml(String content) {
		Map<String, String> xml = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
					String name = parser.getName();
					xml.put(name, parser.nextText());
				}
				event = parser.next();
			}
		} catch (Exception e) {
			Log.e("WXPayUtil", "解析xml出错: " + e.getMessage());
		}
		return xml;
	}

	/**
	 * 生成商户订单号: 时间 + 随机数
	 */
	@SuppressLint("SimpleDateFormat")
	public static String genOutTradNo() {
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		return time + new Random().nextInt(10000);
	}

	private static String toXml(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		sb.append("<xml>");
		for (NameValuePair param : params) {
			sb.append('<').append(param.getName()).append('>');
			sb.append(escape(param.getValue()));
			sb.append("</").append(param.getName()).append('>');
		}
		sb.append("</xml>");
		return sb.toString();
	}

	/** xml 特殊字符转义 */
	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
