/*
 * Facebook for the page: login and its token, sharing, the app check, an Audience Network
 * interstitial and the gaming launch payload. Login and sharing go out as activities started for
 * result; MainActivity hands their results to onActivityResult, which passes them to the SDK's
 * callback manager. init keeps each activity that starts, so that restorePayload can read the
 * intent that launched it.
 */
package com.evdero.basketball;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.gamingservices.GamingPayload;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Keeps the Facebook SDK state for the page in static fields, so one set of managers and one
 * pending interstitial serve every activity of the process.
 */
public class Facebook {

    /**
     * Created by init; login, shareLink and onActivityResult all go through it, so init must have
     * run before any of them, since until then it is null.
     */
    private static CallbackManager callbackManager;
    /**
     * The application init last ran for; init runs once for it.
     */
    private static Application initializedApplication;
    /**
     * Set on every onActivityStarted, so it holds the most recently started activity, whose launch
     * intent restorePayload reads.
     */
    private static Activity startedActivity;
    /**
     * The launch intent whose payload was already handed on, so each payload reaches the page once.
     */
    private static Intent handledIntent;
    /**
     * At most one ad at a time: interstitialInit destroys the previous one before making a new
     * one, and interstitialRelease destroys it and sets it to null.
     */
    private static InterstitialAd interstitialAd;
    /**
     * The interstitial call to answer next: the init call until a show call takes over.
     */
    private static JSCall interstitialCall;

    public static void init(Application application) {
        // The check is by identity, so a repeated call with the same Application returns before a
        // second lifecycle callback could be registered; a different Application instance runs the
        // whole setup again.
        if (application == initializedApplication) {
            return;
        }
        initializedApplication = application;
        FacebookSdk.setApplicationId(application.getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(application);
        AppEventsLogger.activateApp(application);
        AudienceNetworkAds.initialize(application);
        callbackManager = CallbackManager.Factory.create();
        // Only onActivityStarted does anything; the other methods are empty because the interface
        // requires them.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivity = activity;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * "permissions" is comma-separated, public_profile when absent.
     */
    public static void login(JSCall call, Activity activity) {
        // The callback only runs after MainActivity forwards the login activity's result to
        // onActivityResult, and it answers the call captured here.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                replyToken(call, result.getAccessToken());
            }

            @Override
            public void onCancel() {
                // A cancel is told apart from a failure by event "cancelled"; a failure carries
                // the SDK's message instead.
                call.done("result", false, "event", "cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                call.done("result", false, "message", error.getMessage());
            }
        });
        String permissions = call.getString("permissions", "public_profile");
        // The regex also strips spaces around commas: "email , public_profile" becomes email and
        // public_profile. An empty string is not replaced by the default and is passed as one
        // empty permission.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permissions.split("\\s*,\\s*")));
    }

    public static void logout() {
        LoginManager.getInstance().logOut();
    }

    public static void getAuthToken(JSCall call) {
        // Reads the SDK's current token; null means nobody is logged in, which replies result
        // false.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            call.done("result", false);
        } else {
            replyToken(call, token);
        }
    }

    private static void replyToken(JSCall call, AccessToken token) {
        // Every successful token reply has the same shape: result true, the token string and the
        // user id.
        call.done("result", true, "token", token.getToken(), "userid", token.getUserId());
    }

    /**
     * Works without init: only the current login and its app id are read.
     */
    public static void getFbAccountUserIdForAppId(JSCall call) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // The token's application id must equal "appid" exactly; no login, or a login for another
        // app, replies result false.
        if (token != null && token.getApplicationId().equals(call.getString("appid", ""))) {
            call.done("result", true, "userid", token.getUserId());
        } else {
            call.done("result", false);
        }
    }

    public static void shareLink(JSCall call, Activity activity) {
        String url = call.getString("url", "");
        if (url.isEmpty()) {
            call.done("result", false);
            return;
        }
        ShareDialog dialog = new ShareDialog(activity);
        // As with login, this callback only fires once the dialog's activity result has been
        // forwarded to onActivityResult.
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                call.done("result", true);
            }

            @Override
            public void onCancel() {
                call.done("result", false);
            }

            @Override
            public void onError(FacebookException error) {
                call.done("result", false, "message", error.getMessage());
            }
        });
        dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build());
    }

    public static void facebookAppAvailable(JSCall call, Activity activity) {
        boolean installed = true;
        try {
            // Looks up the Facebook app's package; the lookup throws NameNotFoundException when it
            // is not installed.
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        call.done("result", installed);
    }

    public static void interstitialInit(JSCall call, Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // The listener answers through this field rather than the captured call, so load events go
        // to the init call, and once interstitialShow replaces the field, the dismissal goes to
        // the show call.
        interstitialCall = call;
        interstitialAd = new InterstitialAd(activity, call.getString("placementid", ""));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                interstitialCall.done("event", "adloaded", "result", true);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                interstitialCall.done("event", "error", "result", false, "message", error.getErrorMessage());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialCall.done("event", "adclosed", "result", true);
            }
        });
        interstitialAd.loadAd();
    }

    public static void interstitialShow(JSCall call) {
        // Replies in the same shape as the listener's error event, so the page handles both the
        // same way.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            call.done("event", "error", "result", false, "message", "The interstitial ad wasn't loaded yet.");
            return;
        }
        // Replaced before show so that onInterstitialDismissed answers this call and not the init
        // call.
        interstitialCall = call;
        interstitialAd.show();
    }

    public static void interstitialRelease(JSCall call) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            // Cleared so that a later interstitialShow reports the ad as not loaded instead of
            // using a destroyed ad.
            interstitialAd = null;
        }
        call.done("result", true);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called by MainActivity for every activity result; the callback manager passes it to
        // whichever login or share callback is registered for it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands the gaming payload of the started activity's launch intent, with its game request id
     * when present, to MainActivity, which fires it as onPayload once the page is shown.
     */
    public static void restorePayload() {
        // Compares intent objects, so the same launch intent is read at most once, while a new
        // intent set on the activity is read again.
        if (startedActivity == null || startedActivity.getIntent() == handledIntent) {
            return;
        }
        // Marked as handled before the payload is read, so an intent without a payload is not read
        // again either.
        handledIntent = startedActivity.getIntent();
        // Loading stores the payload in GamingPayload's static state, which the two getters below
        // then read.
        GamingPayload.loadPayloadFromIntent(handledIntent);
        String payload = GamingPayload.getPayload();
        if (payload == null) {
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("payload", payload);
        String gameRequestId = GamingPayload.getGameRequestID();
        if (gameRequestId != null) {
            data.put("gameRequestId", gameRequestId);
        }
        // Replaces any payload still waiting, so only the latest unfired payload reaches the page.
        MainActivity.pendingFBPayloadForWebView = data;
    }
}
