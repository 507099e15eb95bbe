/*
 * Factory interface over the WebView support-library boundary: it creates a provider for a WebView
 * and returns the profile store, the statics and the list of supported feature names.
 */
package app.webview;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public abstract interface ProviderFactory {
    public WebViewProviderBoundaryInterface createWebView(WebView webView);
    public ProfileStoreBoundaryInterface getProfileStore();
    public StaticsBoundaryInterface getStatics();
    public String[] getFeatures();
}
