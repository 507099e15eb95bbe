/*
 * One click listener class serves four controls on the premium screen, chosen by the action id
 * given at construction. Id 0 leaves the screen, returning to the main activity when launched from
 * there and finishing otherwise. Id 1 opens the store's subscription management page. Id 2 and any
 * other id start a billing flow for the monthly or yearly plan through the screen's billing view
 * model.
 */
package app.helper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.billingclient.api.ProductDetails;
import com.torvenex.manicurecalendar.PremiumActivity;
import app.billing.BillingViewModel;

public final class PremiumClickListener implements View.OnClickListener {

    public final PremiumActivity activity;
    public final int actionId;

    public PremiumClickListener(final PremiumActivity activity, final int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                if (activity.isLaunchedFromMain) {
                    activity.returnToMain();
                } else {
                    activity.finish();
                }
                break;
            case 1:
                try {
                    // The link carries the monthly sku and this app's package; if no activity can
                    // open it, the plain subscriptions page is tried, and that second start has no
                    // fallback.
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions?sku=premium_monthly&package=" + activity.getPackageName())));
                } catch (ActivityNotFoundException unused) {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions")));
                }
                break;
            case 2:
                final ProductDetails productDetails = activity.productDetails;
                // While product details are null the click does nothing, so the billing flow only
                // starts once details are present.
                if (productDetails != null) {
                    BillingViewModel viewModel2 = (BillingViewModel) activity.viewModelLazy.getValue();
                    viewModel2.launchBillingFlow(productDetails, activity, "monthlyBasic");
                }
                break;
            default:
                final ProductDetails productDetails2 = this.activity.productDetails;
                if (productDetails2 != null) {
                    BillingViewModel viewModel3 = (BillingViewModel) this.activity.viewModelLazy.getValue();
                    viewModel3.launchBillingFlow(productDetails2, this.activity, "yearlyBasic");
                }
                break;
        }
    }
}
