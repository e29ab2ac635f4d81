/*
 * Sends POST requests through one shared AsyncHttpClient whose cookies live in a persistent store
 * tied to the application, so a session set by one response is sent with later requests.
 */
package com.velleno.markerapp.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.velleno.markerapp.Constant;
import com.velleno.markerapp.MarketApp;

public class HttpNetClient {

    private static AsyncHttpClient client;

    /**
     * 全局唯一的请求客户端，服务器的 session cookie 保存在 PersistentCookieStore 中
     */
    private static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setCookieStore(new PersistentCookieStore(MarketApp.getInstance()));
        }
        return client;
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        getClient().post(getAbsoluteUrl(url), params, handler);
    }

    /**
     * 完整地址原样使用，接口路径拼在 HOST_URL 之后
     */
    private static String getAbsoluteUrl(String url) {
        // Any url starting with "http", which also covers "https", is used as is; a relative path
        // such as "user/list" becomes HOST_URL followed by it.
        return url.startsWith("http") ? url : Constant.HOST_URL + url;
    }
}
