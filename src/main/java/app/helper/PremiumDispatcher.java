package app.helper;

import actions.ActionEvent;
import com.torvenex.manicurecalendar.PremiumActivity;

public final class PremiumDispatcher {

    public final int mode;

    public PremiumDispatcher(final int mode) {
        this.mode = mode;
    }

    /**
     * In every mode the event is accepted and nothing changes.
     */
    public final void handleAction(ActionEvent action) {
        switch (mode) {
            case 0:
                break;
            default:
                final int DEFAULT_POSITION = PremiumActivity.DEFAULT_POSITION;
                break;
        }
    }

    private void ignoreEvent(final ActionEvent action) {
        // no operation
    }

}
