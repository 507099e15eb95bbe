/*
 * Routes results back into the main activity, with the branch fixed by the request type given at
 * construction. Types 0 and 1 read a serialized Booking from the returned intent and launch a
 * coroutine on the booking view model's scope to insert or update it. The update path also
 * schedules a reminder. After a successful add, users who are not premium and whose launch counter
 * is above 10 see the preloaded interstitial ad if one is ready. Any other type treats the output
 * as a Boolean and toasts whether notifications were enabled.
 */
package app.helper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.ViewModelKt;

import ads.InterstitialAdLoader;
import app.booking.Booking;
import com.torvenex.manicurecalendar.MainActivity;
import com.torvenex.manicurecalendar.R;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import prefs.PreferenceNames;
import app.calendar.stats.UpdateBookingCoroutine;
import app.calendar.stats.BookingViewModel;

public final class MainResultHandler implements ActivityResultCallback {

    public final MainActivity activity;
    /**
     * 0 selects the add result, 1 the update result, and any other value the Boolean notification
     * result.
     */
    public final int requestType;

    public MainResultHandler(final MainActivity activity, final int requestType) {
        this.requestType = requestType;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(final Object output) {
        switch (this.requestType) {
            case 0:
                final ActivityResult result = (ActivityResult) output;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    final Intent addData = result.getData();
                    // A missing intent or extra yields null, so nothing is inserted, but the ad
                    // check below still runs for any OK result.
                    final Booking booking = (Booking) (addData != null
                            ? addData.getSerializableExtra("com.torvenex.agendafinanceira.IS_ADD") : null);
                    if (booking != null) {
                        final BookingViewModel model = activity.getBookingViewModel();
                        if (model != null) {
                            BuildersKt.launch(ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new InsertBookingCoroutine(activity, model, booking));
                        }
                    }
                    // The counter defaults to 0 when unset; a counter of 11 shows the ad, while 10
                    // does not.
                    if (!activity.isPremium() && activity.getSharedPreferences(PreferenceNames.getDefaultName(activity), 0).getInt("setting_launcher_counter", 0) > 10) {
                        // The ad is read from a shared static field, so it is shown only if it
                        // finished loading before this result arrived.
                        InterstitialAd ad = InterstitialAdLoader.interstitialAd;
                        if (ad != null) {
                            ad.show(activity);
                        } else {
                            Log.d("b", "The interstitial ad wasn't ready yet.");
                        }
                    }
                }
                break;
            case 1:
                final ActivityResult updateResult = (ActivityResult) output;
                if (updateResult.getResultCode() == Activity.RESULT_OK) {
                    final Intent updateData = updateResult.getData();
                    final Booking updatedBooking = (Booking) (updateData != null
                            ? updateData.getSerializableExtra("com.torvenex.agendafinanceira.IS_UPDATE") : null);
                    if (updatedBooking != null) {
                        final BookingViewModel model = activity.getBookingViewModel();
                        if (model != null) {
                            // The reminder call sits outside the view model check, so it still
                            // runs when the view model is null.
                            BuildersKt.launch(ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateBookingCoroutine(model, updatedBooking, null, 1));
                        }
                        // scheduleReminder throws on null, so it runs only when the extra is there.
                        activity.scheduleReminder(updatedBooking);
                    }
                }
                break;
            default:
                // Here the output must be a non-null Boolean, because the cast unboxes it.
                final boolean areEnabled = (Boolean) output;
                if (areEnabled) {
                    Toast.makeText(activity, activity.getString(R.string.enabled_notifications), Toast.LENGTH_SHORT).show();
                    break;
                }
                Toast.makeText(activity, activity.getString(R.string.no_enabled_notifications), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
