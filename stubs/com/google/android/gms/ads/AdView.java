/*
 * Stand-in for the Google Mobile Ads SDK (not served by a reachable registry; ad services are not
 * rebuilt): a banner view, a plain coloured strip as tall as its ad size. A load answers its listener on
 * the main looper: loaded for a non-empty ad unit id, an invalid request for an empty one.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private String adUnitId = "";
    private AdSize adSize = AdSize.SMART_BANNER;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(250, 210, 60));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) {
                return;
            }
            if (adUnitId.isEmpty()) {
                adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "The ad unit id is empty"));
            } else {
                adListener.onAdLoaded();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                (int) (adSize.heightDp * getResources().getDisplayMetrics().density));
    }
}
