/*
 * Callback that receives one event with its timestamp, bundle, name and origin.
 */
package app.measurement;

import android.os.Bundle;

public interface EventListener {
    void onEvent(long timestamp, Bundle bundle, String name, String origin);
}
