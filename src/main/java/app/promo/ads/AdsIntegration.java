/*
 * Carries out the AdView2 contract by sending ad requests to the per-application AdsHelper
 * singleton, which each method looks up again through getInstance. Methods with nothing of their
 * own to add forward to AdView2.DefaultImpls, some after updating AdsHelper first. Banner rotation
 * depends on the static AdFrequencyCounter, which is read and advanced on every alternating
 * request. The media hooks start the video player directly or pass an editor intent to
 * AppLauncher; two ad slots do nothing, and both mode values are 0.
 */
package app.promo.ads;

import adlistener.AdLoadListener;
import adlistener.AdLoadListenerDefaults;
import adlistener.AdCallback;

import function.Action;
import function.Consumer;

import model.VideoItem;

import player.PlaybackParams;

import nativead.NativeAdItem;

import ads.AdView2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fenvaro.videoplayer.VideoPlayerActivity;

import java.util.List;

import util.AdLifecycleBinder;
import util.AppLauncher;

public final class AdsIntegration implements AdView2 {

    
    /**
     * Initializes the AdsHelper singleton for this application before the interface default runs.
     */
    @Override
    public void onApplicationCreate(Application application) {
        AdsHelper.getInstance(application).initialize();
        AdView2.DefaultImpls.onApplicationCreate(this, application);
    }

    
    @Override
    public boolean handleIntent(Context context, Intent intent) {
        return AdView2.DefaultImpls.handleIntent(this, context, intent);
    }

    
    /**
     * Rotates banners by the shared counter, which starts at 1: calls that see 1 and 2 show the
     * regular banner, the call that sees 3 shows the alternate one, and the cycle then repeats
     * with 4, 5 and 6.
     */
    @Override
    public void showAlternatingAd(Activity activity, ViewGroup viewGroup) {
        int counter = AdFrequencyCounter.getCounter();
        
        // every third call shows the alternate banner instead of the regular one
        if (counter % 3 == 0) {
            AdsHelper.getInstance(activity.getApplication()).showAlternateBanner(activity, viewGroup);
        } else {
            AdsHelper.getInstance(activity.getApplication()).showBanner(activity, viewGroup);
        }
        
        
        // The counter is written back through the setter because it is static state shared by all
        // callers, so any other code that sets it moves where the next alternate banner falls.
        AdFrequencyCounter.setCounter(counter + 1);
    }

    
    @Override
    public void showInterstitialAd(Activity activity, Action showAd) {
        // runs the action right away when no interstitial could be shown
        if(!AdsHelper.getInstance(activity.getApplication()).showInterstitialAd(activity, "", false, new AdCallback() {
            // Nothing happens when the interstitial appears; the caller's flow resumes only once
            // it closes.
            @Override 
            public void onShown() {}

            @Override
            public void onClosed() {
                showAd.invoke();
            }
        })) {
            // A false result means no interstitial is shown, so onClosed will not fire to
            // continue the flow.
            showAd.invoke();
        }
    }

    
    @Override
    public void showBannerAd(Activity activity, ViewGroup viewGroup) {
        AdsHelper.getInstance(activity.getApplication()).showBanner(activity, viewGroup);
    }

    
    @Override
    public int getAdMode() {
        return 0;
    }

    
    @Override
    public void shareMedia(Context context, Parcelable parcelable) {
        AdView2.DefaultImpls.shareMedia(this, context, parcelable);
    }

    
    @Override
    public void playMedia(Context context, Parcelable parcelable) {
        // A video or a play list starts the player at once (no ad stands before it); any other
        // Parcelable is ignored.
        if (parcelable instanceof VideoItem) {
            VideoPlayerActivity.Companion.start(context, (VideoItem) parcelable);
        } else if (parcelable instanceof PlaybackParams) {
            VideoPlayerActivity.Companion.start(context, (PlaybackParams) parcelable);
        }
    }

    
    @Override
    public void handleMediaList(Activity activity, List list, Consumer consumer) {
        AdView2.DefaultImpls.handleMediaList(this, activity, list, consumer);
    }

    
    @Override
    public boolean applyAdsEnabled(Application application, boolean enabled) {
        AdsHelper.getInstance(application).setAdsEnabled(enabled);
        return AdView2.DefaultImpls.applyAdsEnabled(this, application, enabled);
    }

    
    @Override
    public void showLifecycleBannerAd(Activity activity, ViewGroup viewGroup) {
        AdsHelper.getInstance(activity.getApplication()).showLifecycleBanner(activity, viewGroup);

        if (activity instanceof AppCompatActivity) {
            AdLifecycleBinder.bind(((AppCompatActivity) activity).getLifecycle(), viewGroup);
        }
    }

    
    @Override
    public int getAdFlags() {
        return 0;
    }

    
    @Override
    public boolean isAdFree() {
        return AdView2.DefaultImpls.isAdFree(this);
    }

    
    /**
     * Neither this slot nor the list native ad slot below draws anything, and loadFunc is never
     * invoked.
     */
    @Override
    public void showSecondaryAd(Activity activity, ViewGroup viewGroup) {
    }

    
    @Override
    public void showListNativeAd(Activity activity, ViewGroup viewGroup, View itemView, Action loadFunc) {
    }

    
    /**
     * Builds an implicit Intent that carries the path under videoPath and isNeedTransCode set to
     * true. Starting it is left to AppLauncher.startOrRecommend, which also receives two more
     * strings and three int values.
     */
    @Override
    public void editVideo(Activity activity, String path) {
        Intent intent = new Intent();
        intent.setAction("com.fenvaro.videoeditor.action.MOVIE_EDIT");
        intent.putExtra("videoPath", path);
        intent.putExtra("isNeedTransCode", true);

        AppLauncher.startOrRecommend(activity, intent, "videoeditor.effect.videomaker", "video1",
                2131231227, 2131951959, 2131951951);
    }

    
    /**
     * The listener controls the container's visibility: a close or a failure hides it and drops
     * its focus, while a successful load shows it on a white background before AdsHelper binds the
     * ad.
     */
    @Override
    public void showNativeAd(Activity activity, ViewGroup viewGroup) {
        AdsHelper.getInstance(activity.getApplication()).loadNativeAd(activity, viewGroup,
                "", 0, true, new AdLoadListener() {
                    @Override
                    public void onAdClosed() {
                        viewGroup.setVisibility(View.GONE);
                        viewGroup.clearFocus();
                    }

                    @Override
                    public boolean shouldShowAd() {
                        return AdLoadListenerDefaults.shouldShowAd(this);
                    }

                    @Override
                    public void onAdClicked() {
                        AdLoadListenerDefaults.onAdClicked(this);
                    }

                    @Override
                    public void onAdLoaded(Object o) {
                        bindLoadedAd((NativeAdItem) o);
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        viewGroup.setVisibility(View.GONE);
                        viewGroup.clearFocus();
                    }

                    public void bindLoadedAd(NativeAdItem ad) {
                        // A null ad leaves the container as it was, neither shown nor hidden.
                        if (ad != null) {
                            viewGroup.setBackgroundColor(Color.WHITE);
                            viewGroup.setVisibility(View.VISIBLE);

                            AdsHelper.getInstance(activity.getApplication()).bindNativeAd(ad, viewGroup);
                        }
                    }
                });
    }

    
    @Override
    public void onActivityFinish(Activity activity) {
        AdView2.DefaultImpls.onActivityFinish(this, activity);
    }

    
    @Override
    public void setAdsVisible(boolean visible) {
        AdView2.DefaultImpls.setAdsVisible(this, visible);
    }

    
    @Override
    public void showMediaInfo(Context context, Parcelable parcelable) {
        AdView2.DefaultImpls.showMediaInfo(this, context, parcelable);
    }

    
    /**
     * Passes the caller's listener straight to AdsHelper, so the caller decides how the layout
     * reacts to a load, a failure or a close.
     */
    public final void loadBannerAd(Activity activity, LinearLayout adLayout, AdLoadListener listener) {
        AdsHelper.getInstance(activity.getApplication()).loadInlineAd(activity, adLayout, "", 0, false, listener);
    }

}
