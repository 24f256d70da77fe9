/*
 * Places one AdMob banner in an existing ConstraintLayout beneath a web view and reports load
 * results to script callers through JSCall. Construction looks up both views, adds the banner and
 * installs a listener. load queues callers and starts at most one request at a time; the listener
 * answers every queued caller once when that request ends. show and hide toggle the banner and
 * re-anchor the web view's bottom edge, either above the banner or at the parent. All of this
 * touches views, which Android allows only on the UI thread.
 */
package com.evdero.admob.banner

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.evdero.basketball.JSCall
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/**
 * containerViewId must name a ConstraintLayout and webViewContainerId a WebView whose params are
 * ConstraintLayout.LayoutParams, or the typed lookup or the cast in webViewLayoutParams fails.
 */
class BannerAdsListener(
        private val adUnitId: String,
        private val containerViewId: Int,
        private val webViewContainerId: Int,
        val activity: AppCompatActivity
) {

    private val TAG = "FRVR-Admob-banner";

    /**
     * Callers waiting on the current request, emptied once they are answered.
     */
    private var loadCallbacks = emptyArray<JSCall>()
    private lateinit var adView: AdView
    /**
     * isLoaded decides whether show may reveal the banner, while isLoading stops overlapping
     * requests.
     */
    private var isLoaded = false
    private var isLoading = false
    private lateinit var webView: WebView
    private lateinit var containerView: ConstraintLayout
    private lateinit var frame: ConstraintLayout

    init {
        // addView must run first because it assigns adView, which the next line reads.
        addView(activity)
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                isLoaded = true
                isLoading = false
                for (c in loadCallbacks) {
                    c.done("event", "adloaded", "result", true)
                }
                loadCallbacks = emptyArray()
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                isLoading = false
                isLoaded = false
                reportError(adError)
            }
        }
    }

    public fun load(c: JSCall?) {
        if (c != null) {
            // A caller is queued even while a request runs, so it is answered by that same
            // request.
            loadCallbacks += c
        }

        if (isLoading) {
            return
        }

        // Calling load after an ad has loaded starts a new request and clears isLoaded, so show
        // answers false until the new request ends.
        val adRequest = AdRequest.Builder().build()

        adView.loadAd(adRequest)
        isLoading = true
        isLoaded = false
    }

    public fun show(c: JSCall?) {

        // Before any successful load, show changes nothing and answers false.
        if (isLoaded) {
            adView.visibility = View.VISIBLE;
            webView.layoutParams = webViewLayoutParams(true)
        }

        c?.done("result", isLoaded);
    }

    public fun hide(c: JSCall?) {
        // hide always reports true, even before anything has loaded.
        adView.visibility = View.GONE;
        webView.layoutParams = webViewLayoutParams(false)
        c?.done("result", true);
    }

    private fun addViewTest(a: AppCompatActivity) {
        frame = ConstraintLayout(a)
        frame.id = containerViewId
        adView.adUnitId = adUnitId
        adView = AdView(a)
        adView.setAdSize(AdSize.SMART_BANNER)
        adView.id = View.generateViewId()
        adView.layoutParams = bannerAdLayoutParams()
        frame.layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        frame.addView(adView)
    }

    private fun addView(a: AppCompatActivity) {
        containerView = a.findViewById(containerViewId)
        webView = a.findViewById(webViewContainerId)
        adView = AdView(a)
        adView.adUnitId = adUnitId
        adView.setAdSize(AdSize.SMART_BANNER)
        adView.id = View.generateViewId()
        adView.layoutParams = bannerAdLayoutParams()
        // The web view is anchored to the banner at once, although the banner has no ad yet and
        // wraps its content.
        webView.layoutParams = webViewLayoutParams(true)
        containerView.addView(adView)
    }

    private fun bannerAdLayoutParams(): ConstraintLayout.LayoutParams {
        val adParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The banner's top follows the web view's bottom and its bottom is pinned to the parent,
        // so it sits along the bottom edge.
        adParams.topToBottom = webViewContainerId
        adParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        adParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        adParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

        return adParams
    }

    // Anchors the web view's bottom to the banner when shown, otherwise to the parent
    private fun webViewLayoutParams(show: Boolean): ConstraintLayout.LayoutParams {
        // Edits the web view's existing params in place and returns them; assigning them back to
        // layoutParams is what triggers a new layout.
        val webViewParams = webView.layoutParams as ConstraintLayout.LayoutParams
        if (show) {
            webViewParams.bottomToTop = adView.id
        } else {
            // bottomToTop must be cleared, or the web view would keep stopping at the hidden
            // banner.
            webViewParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            webViewParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        return webViewParams
    }

    private fun reportError(adError: AdError) {
        Log.i(TAG, "Interstitial ad failed to load.")
        // With no caller waiting, the failure is only logged.
        if (loadCallbacks.isEmpty()) {
            return
        }
        val errorCode = adError.code
        var errorMessage = "";
        var errorEvent = "";

        // Maps the SDK code to an event and a message. For example, ERROR_CODE_NO_FILL gives the
        // event nofill, and an unlisted code such as 99 gives the event error with a message
        // ending in Errorcode: 99.
        when (errorCode) {
            AdRequest.ERROR_CODE_APP_ID_MISSING -> {
                errorMessage = "The ad request was not made due to a missing app ID";
                errorEvent = "appidmissing";
            }
            AdRequest.ERROR_CODE_INTERNAL_ERROR -> {
                errorMessage = "Something happened internally; for instance, an invalid response was received from the ad server";
                errorEvent = "internalerror";
            }
            AdRequest.ERROR_CODE_INVALID_REQUEST -> {
                errorMessage = "The ad request was invalid; for instance, the ad unit ID was incorrect";
                errorEvent = "invalidrequest";
            }
            AdRequest.ERROR_CODE_MEDIATION_NO_FILL -> {
                errorMessage = "The mediation adapter did not fill the ad request";
                errorEvent = "mediationnofill";
            }
            AdRequest.ERROR_CODE_NETWORK_ERROR -> {
                errorMessage = "The ad request was unsuccessful due to network connectivity";
                errorEvent = "networkerror";
            }
            AdRequest.ERROR_CODE_NO_FILL -> {
                errorMessage = "The ad request was successful, but no ad was returned due to lack of ad inventory";
                errorEvent = "nofill";
            }
            else -> {
                errorMessage = "ad failed to load with no specific error. Errorcode: " + errorCode;
                errorEvent = "error";
            }
        }

        // Each waiting caller gets result false with the event and message, then the queue resets
        // so the next load starts empty.
        for (c in loadCallbacks) {
            c.done("event", errorEvent, "result", false, "message", errorMessage)
        }
        loadCallbacks = emptyArray()
    }

}
