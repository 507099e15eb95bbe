/*
 * Binder interface for a remote ad callback target that can be given a ServiceCallback and later
 * destroyed.
 */
package ads.client;

import android.os.IInterface;

public interface AdRemoteCallback extends IInterface {
    void destroy();

    void registerCallback(ServiceCallback callback);
}
