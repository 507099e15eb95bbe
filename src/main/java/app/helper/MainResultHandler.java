package app.helper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.v0_2;
import androidx.lifecycle.v_2;

import executor2.AdsInitializer;
import app.booking.Booking;
import com.torvenex.manicurecalendar.MainActivity;
import com.torvenex.manicurecalendar.R;
import com.google.android.gms.internal.ads.mq;
import coroutines.CoroutineLauncher;
import preferences.PreferenceNames;
import app.calendar.stats.RefreshDataCoroutine;
import app.calendar.stats.SettingsViewModel;

public final class MainResultHandler implements ActivityResultCallback {

    public final MainActivity activity;
    public final int requestType;

    public MainResultHandler(final MainActivity activity, final int requestType) {
        this.requestType = requestType;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(final Object obj) {
        // Type 0 handles an add result, 1 an update result. Any other type expects a Boolean
        // permission result; null or another type throws.
        switch (this.requestType) {
            case 0:
                final ActivityResult result = (ActivityResult) obj;
                int noFlags = MainActivity.NO_FLAGS;
                if (result.mResultCode == Activity.RESULT_OK) {
                    final Intent data3 = result.mData;
                    final Booking booking = (Booking) (data3 != null
                            ? data3.getSerializableExtra("com.torvenex.agendafinanceira.IS_ADD") : null);
                    if (booking != null) {
                        final SettingsViewModel model = activity.billingManager;
                        if (model != null) {
                            // The booking is persisted only when the model exists; otherwise the
                            // result is dropped silently.
                            CoroutineLauncher.launch(v0_2.d(model), null, null, new v_2(model, booking, null, 5), 3);
                        }
                    }
                    // Non-premium users see the interstitial only after the launch counter exceeds
                    // 10, i.e. from the 11th launch on.
                    if (!activity.isPremium && activity.getSharedPreferences(PreferenceNames.getPreferencesName(activity), 0).getInt("setting_launcher_counter", 0) > 10) {
                        mq ad = AdsInitializer.interstitialAd;
                        if (ad != null) {
                            ad.b(activity);
                        } else {
                            Log.d("b", "The interstitial ad wasn't ready yet.");
                        }
                    }
                }
                break;
            case 1:
                final ActivityResult result2 = (ActivityResult) obj;
                final int noFlags2 = MainActivity.NO_FLAGS;
                if (result2.mResultCode == Activity.RESULT_OK) {
                    final Intent data4 = result2.mData;
                    final Booking booking3 = (Booking) (data4 != null
                            ? data4.getSerializableExtra("com.torvenex.agendafinanceira.IS_UPDATE") : null);
                    if (booking3 != null) {
                        final SettingsViewModel model = activity.billingManager;
                        if (model != null) {
                            CoroutineLauncher.launch(v0_2.d(model), null, null, new RefreshDataCoroutine(model, booking3, null, 1), 3);
                        }
                    }
                    // This runs for every OK result, so scheduleReminder must accept null when the
                    // extra is missing.
                    activity.scheduleReminder(booking3);
                }
                break;
            default:
                final boolean areEnabled = (Boolean) obj;
                final int noFlags3 = MainActivity.NO_FLAGS;
                if (areEnabled) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(activity, activity.getString(R.string.enabled_notifications), 0).show();
                    break;
                }
                Toast.makeText(this.activity, this.activity.getString(R.string.no_enabled_notifications), 0).show();
                break;
        }
    }
}
