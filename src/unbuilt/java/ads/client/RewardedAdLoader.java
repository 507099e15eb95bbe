package ads.client;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.lv;
import com.google.android.gms.internal.ads.nv;
import com.google.android.gms.internal.ads.pr;
import com.google.android.gms.internal.ads.rv;

import adutil.DynamiteException;
import adutil.DynamiteLoader;

import wrapper.ContextWrapper;

/**
 * RemoteAdTask that produces a rewarded ad for one ad unit. It has three routes: a placeholder
 * when the remote path is not used, a direct load through the dynamite-loaded creator, and a load
 * through a supplied AdRequestProvider. The direct route returns null, instead of throwing,
 * whenever the creator, the ad binder or the remote call is missing or fails.
 */
public final class RewardedAdLoader extends RemoteAdTask {
    public final String adUnitId;
    public final Context context;
    /**
     * Handed unchanged to the creator on both load routes.
     */
    public final pr adCreatorProvider;

    public RewardedAdLoader(AdClientBroker broker, Context context, String str, pr adCreatorProvider) {
        this.context = context;
        this.adUnitId = str;
        this.adCreatorProvider = adCreatorProvider;
    }

    @Override
    public final Object createNoop() {
        // Logs that the placeholder is used for the rewarded type before returning it.
        AdClientBroker.logFallback(this.context, "rewarded");
        return new RewardedAdPlaceholder();
    }

    @Override
    public final Object loadRewardedAd() {
        ContextWrapper contextWrapper = new ContextWrapper(this.context);
        try {
            rv rewardedAdCreator;
            try {
                // The creator is loaded by class name through DynamiteLoader; if no binder comes
                // back, the method returns null and makes no ad.
                IBinder creatorBinder = (IBinder) DynamiteLoader.get(this.context)
                        .instantiate("com.google.android.gms.ads.rewarded.ChimeraRewardedAdCreatorImpl");
                if (creatorBinder == null) {
                    // Without a creator no ad is made, and null is returned.
                    return null;
                } else {
                    IInterface creatorInterface = creatorBinder.queryLocalInterface("com.google.android.gms.ads.internal.rewarded.client.IRewardedAdCreator");
                    // A creator living in the same process is used directly; otherwise the binder
                    // is wrapped in an rv proxy under the creator descriptor.
                    rewardedAdCreator = creatorInterface instanceof rv ? (rv) creatorInterface
                            : new rv(creatorBinder, "com.google.android.gms.ads.internal.rewarded.client.IRewardedAdCreator", 0);
                }
            } catch (Exception e) {
                // Any failure while loading the creator module is reported like a remote failure
                throw new DynamiteException(e);
            }
            // Any exception from loading the creator has already been turned into a
            // DynamiteException, so from here every failure reaches the single catch below, which
            // logs it and returns null.
            IBinder adBinder = rewardedAdCreator.X2(contextWrapper, this.adUnitId, this.adCreatorProvider);
            if (adBinder == null) {
                return null;
            }
            IInterface adInterface = adBinder.queryLocalInterface("com.google.android.gms.ads.internal.rewarded.client.IRewardedAd");
            // Same local-or-proxy choice as for the creator: a local nv is returned as it is, and
            // any other binder is wrapped in an lv.
            if (adInterface instanceof nv) {
                return (nv) adInterface;
            }
            return new lv(adBinder);
        } catch (DynamiteException | RemoteException e) {
            DynamiteLoader.logError("#007 Could not call remote method.", e);
            return null;
        }
    }

    @Override
    public final Object loadRewardedAdWithRequest(AdRequestProvider adRequestProvider) {
        // Passes the wrapped context, ad unit id, creator provider and a fixed int to the
        // provider's createRewardedAd, without any of the direct route's null handling.
        return adRequestProvider.createRewardedAd(new ContextWrapper(this.context), this.adUnitId, this.adCreatorProvider, 260910000);
    }
}
