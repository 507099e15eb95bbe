package app.helper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.torvenex.manicurecalendar.PremiumActivity;

public final class PremiumDispatcher implements OnInitializationCompleteListener {

    public final int mode;

    public PremiumDispatcher(final int mode) {
        this.mode = mode;
    }

    /**
     * In every mode the event is accepted and nothing changes.
     */
    @Override
    public final void onInitializationComplete(InitializationStatus action) {
        switch (mode) {
            case 0:
                break;
            default:
                final int DEFAULT_POSITION = PremiumActivity.INITIAL_PAGE;
                break;
        }
    }

    private void ignoreEvent(final InitializationStatus action) {
        // no operation
    }

}
