/*
 * Completion listener for Mobile Ads initialization. It ignores the reported status.
 */
package app.helper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdsInitializationListener implements OnInitializationCompleteListener {

    /**
     * Stored, but no mode selects different behaviour.
     */
    public final int mode;

    public AdsInitializationListener(final int mode) {
        this.mode = mode;
    }

    /**
     * In every mode the event is accepted and nothing changes.
     */
    @Override
    public final void onInitializationComplete(InitializationStatus action) {
        // Both branches only break, so mode has no effect here.
        switch (mode) {
            case 0:
                break;
            default:
                break;
        }
    }

}
