/*
 * Shows one web page from the "url" extra in a WebView with JavaScript on, titled from the
 * "TitleName" extra. The page reaches the screen through an object registered as "android", which
 * forwards to onJsFunctionCalled. The Up arrow closes the screen, while Back first steps back
 * through the page's own history.
 */
package tmis.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tmsg.app.R;

import tmis.utility.common.ActionActivity;

/**
 * A web menu item's page ("url"), titled "TitleName"; the page may call back through
 * window.android.onJsFunctionCalled(tag), where "close" leaves the page.
 */
public class zxerp_webview_activity extends ActionActivity implements zxerp_webview_activity_WebViewJavaScriptFunction {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxerp_webview);
        setTitle(getIntent().getStringExtra("TitleName"));

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        // Only methods marked @JavascriptInterface are callable from the page, so this small
        // object exposes just the one forwarding method rather than the whole activity.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onJsFunctionCalled(String tag) {
                zxerp_webview_activity.this.onJsFunctionCalled(tag);
            }
        }, "android");
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onJsFunctionCalled(String tag) {
        // The match ignores case, so "Close" works too; a null or any other tag is ignored.
        if ("close".equalsIgnoreCase(tag)) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow is switched on by ActionActivity, so its click arrives here as
        // android.R.id.home.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes back in the page first, then leaves it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // With no page history left, the default Back handling closes the screen.
        return super.onKeyDown(keyCode, event);
    }
}
