/*
 * Declares one callback, onJsFunctionCalled, receiving a single string tag.
 */
package tmis.app;

public interface zxerp_webview_activity_WebViewJavaScriptFunction {
    public void onJsFunctionCalled(String tag);

}
