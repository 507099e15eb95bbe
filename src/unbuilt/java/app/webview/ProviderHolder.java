/*
 * Holds the single ProviderFactory, chosen once when the class is first loaded: a ShareHelper
 * around a boundary proxy when the boundary classes load, otherwise a FallbackProviderFactory.
 */
package app.webview;

import java.lang.reflect.InvocationTargetException;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

import app.booking.ProviderFactoryLoader;
import app.share.ShareHelper;

import ke.b_2;

public abstract class ProviderHolder {
    public static final ProviderFactory PROVIDER;

    static {
        ProviderFactory factory;
        try {
            // The proxy is built by b_2.h from the boundary interface and the invocation handler
            // supplied by ProviderFactoryLoader.
            factory = new ShareHelper((WebViewProviderFactoryBoundaryInterface) b_2.h(
                    WebViewProviderFactoryBoundaryInterface.class, ProviderFactoryLoader.loadInvocationHandler()));
        } catch (ClassNotFoundException e2) {
            // A missing boundary class is treated as an expected case and falls back instead of
            // failing.
            factory = new FallbackProviderFactory();
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e3) {
            // Any reflection failure is rethrown from the static initializer, where it surfaces as
            // ExceptionInInitializerError and leaves ProviderHolder unusable in this process.
            throw new RuntimeException(e3);
        }
        PROVIDER = factory;
    }
}
