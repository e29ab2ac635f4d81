/*
 * Displays a web page whose address and title come from the intent's "url" and "title" extras. The
 * WebView has JavaScript and DOM and database storage turned on, and any link tapped in the page
 * is handed to an external browser. The back key steps back through the WebView's history before
 * it closes the activity, and an options menu offers exit and reload. onActivityResult passes a
 * picked file URI to mUploadMessage when that callback is set.
 */
package com.velleno.markerapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.velleno.markerapp.R;
import com.velleno.markerapp.base.BaseActivity;
import com.velleno.markerapp.dialog.MyProgressDialog;
import com.velleno.markerapp.utils.CommonUtils;
import com.velleno.markerapp.view.MyWebView;
import com.velleno.markerapp.view.TitleBar;

public class UrlActivity extends BaseActivity {

    @Bind(R.id.title_bar)
    protected TitleBar titleBar;

    @Bind(R.id.webView)
    protected MyWebView myWebView;

    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_url;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    private MyProgressDialog dialog;

    @Override
    protected void initView() {
        // The page is loaded only when the url extra is non-empty; a missing url leaves the
        // WebView blank.
        url = getIntent().getStringExtra("url");
        if (!CommonUtils.isNullOrEmpty(url)) {
            myWebView.loadUrl(url);
        }
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            titleBar.setTitle(title);
        }
        titleBar.setBackListener(v -> finish());

        System.out.println("URL : " + url);

        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setDatabaseEnabled(true);
        myWebView.getSettings().setSavePassword(false);
        myWebView.getSettings().setSaveFormData(false);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setSupportZoom(false);
        // The database and cache paths are private app directories, which getDir creates if they
        // are absent.
        String dbPath = getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        myWebView.getSettings().setDatabasePath(dbPath);
        // 设置应用缓存目录   
        myWebView.getSettings().setAppCacheEnabled(true);
        String appCacheDir = getApplicationContext().getDir("cache",
                Context.MODE_PRIVATE).getPath();
        myWebView.getSettings().setAppCachePath(appCacheDir);
        // Links open in the system browser instead of this WebView
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent it = new Intent("android.intent.action.VIEW",
                        Uri.parse(url));
                it.setClassName("com.android.browser",
                        "com.android.browser.BrowserActivity");
                if (getPackageManager().resolveActivity(it, 0) == null) {
                    it.setComponent(null);//没有自带浏览器时用默认浏览器
                }
                UrlActivity.this.startActivity(it);
                return true;
            }
        });
    }

    @Override
    protected void bindData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Request code that onActivityResult matches to route a file-chooser result.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri> mUploadMessage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or a null intent delivers null, so the waiting callback is answered
            // either way; it is then cleared for the next request.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent
                    .getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 exits the process and id 1 reloads the page, as matched in
        // onOptionsItemSelected.
        menu.add(0, 0, 0, "退出");
        menu.add(0, 1, 1, "刷新");
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case 0:
                System.exit(0);
                break;
            case 1:
                myWebView.reload();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops the WebView's history. Only when there is no history does it finish the
        // activity, and it still passes the event to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && myWebView.canGoBack()) {
            myWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UrlActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Closes the activity; it takes a View so it can serve as a click handler.
     */
    public void onBlackClick(View view) {
        finish();
    }


}
