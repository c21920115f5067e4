/*
 * Singleton built by init with the application context; later init calls do nothing. The one
 * InterstitialAd loads at construction and again after each close. On close, the pending action is
 * taken and cleared before the reload and the call, so each action set with setCallable runs at
 * most once.
 */
package com.dorvilix.binhtd.musicplayer.util;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.Callable;

/**
 * Set up once at the app's start. Keeps one interstitial loaded; the action set with setCallable
 * runs when the shown interstitial closes, and the next one starts loading.
 */
public class AdManager {
    private static AdManager instance;
    private final InterstitialAd interstitialAd;
    private Callable callable;

    private AdManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Cleared first so an action that throws, or that sets a new action, does not run
                // again on the next close.
                Callable closedCallable = callable;
                callable = null;
                loadInterstitial();
                if (closedCallable != null) {
                    try {
                        closedCallable.call();
                    } catch (Exception e) {
                        // Checked exceptions from the action come out unchecked from the ad
                        // listener.
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
        loadInterstitial();
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new AdManager(context.getApplicationContext());
        }
    }

    /**
     * Null until init has run.
     */
    public static AdManager getInstance() {
        return instance;
    }

    public void loadBanner(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    /**
     * Only the latest action is kept; setting a second one before a close replaces the first.
     */
    public void setCallable(Callable callable) {
        this.callable = callable;
    }

    private void loadInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
