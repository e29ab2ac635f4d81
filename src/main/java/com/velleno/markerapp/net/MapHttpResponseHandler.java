/*
 * Turns a JSON response body into success or failure callbacks. The body is decoded with the
 * handler's charset and parsed into a map; its "ok", "code", "msg" and "data" entries pick which
 * abstract callback runs and what status, message and data it gets. Progress and transport
 * failures are reduced to a percentage string and a fixed message.
 */
package com.velleno.markerapp.net;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velleno.markerapp.MarketApp;
import com.velleno.markerapp.utils.CommonUtils;
import com.velleno.markerapp.utils.JsonToMapList;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class MapHttpResponseHandler extends
		AsyncHttpResponseHandler {
	private static final String LOG_TAG = "MapHttpResponseHandler";

	public MapHttpResponseHandler() {
		this(DEFAULT_CHARSET);
	}

	public MapHttpResponseHandler(String encoding) {
		setCharset(encoding);
	}

	/**
	 * Returns null for null bytes or an unsupported charset, which onSuccess treats as an empty
	 * response.
	 */
	public static String getResponseString(byte[] stringBytes, String charset) {
		try {
			return (stringBytes == null) ? null : new String(stringBytes, charset);
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, "Encoding response into string failed", e);
			return null;
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
                          byte[] responseBytes) {

		String response = getResponseString(responseBytes,
				getCharset());
		System.out.println("返回的数据："+response);
		if (CommonUtils.isNullOrEmpty(response)) {
			onFailure(statusCode, headers, "服务器响应异常", null);
		}else {
			Map<String, Object> dataMap = JsonToMapList.getMap(response);
			// A body that is not a map or has no "ok" key is reported as a parse failure.
			if (dataMap != null && dataMap.containsKey("ok")) {
				// Code -444 is checked before "ok", so it clears the stored user and fails even
				// when "ok" signals success.
				if (!CommonUtils.isNullOrEmpty(dataMap.get("code"))&&dataMap.get("code").toString().trim().equals("-444")) {//重新登录 修改帐号session
					MarketApp.getInstance().setUserBean(null);
					onFailure(statusCode, headers, "帐号已在其他地方登录。如非本人，请尽快修改密码。", null);
				} else{
					// Only an "ok" whose text is exactly "0" is a failure; any other value counts
					// as success.
					if (dataMap.get("ok").toString().equals("0")) {//访问失败
                        String err = "";
                        if (!CommonUtils.isNullOrEmpty(dataMap.get("msg"))) {
                            err = dataMap.get("msg").toString();
                        }
						// The body's numeric code replaces the HTTP status when it can be read.
						onFailure(getCode(dataMap, statusCode),headers, err, null);
					} else {//访问成功
						// A successful response without data is still sent to onFailure.
						if (CommonUtils.isNullOrEmpty(dataMap.get("data"))) {//没数据
							onFailure(statusCode, headers, "DATA数据为空", null);
						}else {
							onSuccess(getCode(dataMap, statusCode), dataMap.get("data").toString(), CommonUtils.isNullOrEmpty(dataMap.get("msg")) ? "" : dataMap.get("msg").toString(), headers);
						}
					}
				}
			} else {
				onFailure(statusCode, headers, "数据解析异常", null);
			}	
		}
	}

	/**
	 * code 缺少或不是数字时用 HTTP 状态码
	 */
	private static int getCode(Map<String, Object> dataMap, int statusCode) {
		try {
			// A missing code throws a NullPointerException and a non-numeric one such as "12a" a
			// NumberFormatException; both fall back to statusCode.
			return Integer.valueOf(dataMap.get("code").toString());
		} catch (RuntimeException e) {
			return statusCode;
		}
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
		// An unknown total size gives -1; e.g. 512 of 1024 bytes gives 50.0, formatted as "50%",
		// and -1 as "-1%".
		double percentage = (totalSize > 0) ? (bytesWritten * 1.0 / totalSize) * 100
				: -1;
		onProgress(String.format("%2.0f%%", percentage));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
                          byte[] responseBytes, Throwable error) {
		
		// Transport failures drop the raw bytes and report a fixed connection-failed message with
		// the original error.
		onFailure(statusCode, headers, "服务器连接失败", error);
	}

	public abstract void onProgress(String progress);

	public abstract void onFailure(int statusCode, Header[] headers,
                                   String responseString, Throwable throwable);

	public abstract void onSuccess(int statusCode, String data,
                                   String resultMessage, Header[] headers);
}
