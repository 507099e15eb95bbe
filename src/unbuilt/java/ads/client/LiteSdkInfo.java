/*
 * Binder interface that returns the lite SDK's version and its adapter creator.
 */
package ads.client;

import android.os.IInterface;

import com.google.android.gms.internal.ads.rr;

public interface LiteSdkInfo extends IInterface {
    rr getAdapterCreator();

    LiteSdkVersion getLiteSdkVersion();
}
