/*
 * Hosts a web game in a full-screen WebView and connects it to native services. On create, the
 * activity finds a free local port, starts an embedded NanoHTTPD server that serves files from the
 * app's assets, and loads index.html from it with query parameters. The page sends JSON strings
 * through the androidwrapper JavaScript interface. gotMessage parses them,
 * processJavascriptMessage dispatches on the _method field to helper classes, and each JSCall's
 * completion builds a Host.callResult script that runs back in the page. A splash image covers the
 * page until the page asks for showgame and a 100 ms poll also sees the WebView size change from
 * its recorded starting size.
 */
package com.evdero.basketball;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evdero.admob.GoogleAdsConfiguration;
import com.evdero.baseutils.FRVROneSignal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

public class MainActivity extends AppCompatActivity {
    /**
     * Read once, when the class loads, to size loaderExecutor below.
     */
    static final int NUMBER_OF_CORES =
            Runtime.getRuntime().availableProcessors();

    /**
     * Fixed pool of half the cores, never fewer than one: 8 cores gives 4 threads, and 1 core
     * gives 1 >> 1 = 0, raised to 1. The deque is unbounded, so tasks beyond the thread count wait
     * in the queue rather than being rejected.
     */
    final ThreadPoolExecutor loaderExecutor =
            new ThreadPoolExecutor(
                    // Initial pool size
                    Math.max(1, NUMBER_OF_CORES >> 1),
                    // Max pool size
                    Math.max(1, NUMBER_OF_CORES >> 1),
                    // Time to wait for a task before terminating the thread
                    60000L,
                    TimeUnit.MILLISECONDS,
                    // The work queue
                    new LinkedBlockingDeque<Runnable>());

    /**
     * Matches a device name that ends with _cheets or starts with cheets_, with at least one more
     * character on the other side.
     */
    private static final String ARC_DEVICE_PATTERN = ".+_cheets|cheets_.+";

    public static boolean isChromeOSDevice() {
        // A null Build.DEVICE gives false rather than an exception. browserReady sends the result
        // to the page as the isChromeOSDevice query parameter.
        return Build.DEVICE != null && Build.DEVICE.matches(ARC_DEVICE_PATTERN);
    }

    /**
     * Static, so it outlives this activity instance within the process. A later instance, e.g. one
     * started after a render-process crash, needs no fresh resize for showBrowser to reveal the
     * page, and its onResume does not restart the poll.
     */
    static public boolean resizeHappened = false;

    // Tag for logging
    public static final String TAG = "Wrapper";

    /**
     * Set only when a Facebook app id string is configured. While it is unset, most facebook.*
     * cases below reply with result false.
     */
    private static boolean isFbAvailable;

    /**
     * Filled elsewhere. The first time the poll sees a resize, it hands this map to
     * Android.fireEvent as onPayload and then clears it, locking on the map itself while doing so.
     */
    public static HashMap<String, Object> pendingFBPayloadForWebView;

    /**
     * Starting port for the local asset server; onCreate raises it until a port can be bound.
     */
    private int portNumber = 19842;

    /**
     * Size recorded when the browser is set up, clamped to 201 px. A view not yet laid out stores
     * 0, and any later real size differs from that. A view already 1080 px wide stores 201, so the
     * very first poll sees a change.
     */
    private int initialWebWidth = -1;
    private int initialWebHeight = -1;
    /**
     * Set by the showgame message; together with resizeHappened it decides when showBrowser
     * reveals the page.
     */
    private boolean showGameHappened = false;
    /**
     * Handler and runnable for the size poll. Both are nulled once the page is revealed. onPause
     * nulls only the handler, which tells onResume it must post the runnable again.
     */
    private Handler timerHandler = null;
    private Runnable timerRunnable = null;
    /**
     * Serves the page's assets; started in onCreate and stopped in onDestroy.
     */
    private WebServer assetServer = null;


    /**
     * Probes the port by binding a server socket to it and closing it at once. Any IOException,
     * such as the port already being bound, counts as not free.
     */
    private boolean isLocalPortFree(int port) {
        try {
            (new ServerSocket(port)).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the system bars again whenever the window regains focus, e.g. after a dialog
        // closes or the user returns from another app.
        if (hasFocus) {
            Android.hideSystemUI(this);
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Clears every system UI flag at start; the bars are hidden later by onWindowFocusChanged.
        getWindow().getDecorView().setSystemUiVisibility(0);

        // Hide action bar for wrapper
        ActionBar bar = getSupportActionBar();
        if (bar != null)
            bar.hide();

        findViewById(R.id.frame).setFitsSystemWindows(true);

        /* Initialize Facebook SDK if it's available */
        if (!getString(R.string.facebook_app_id).isEmpty()) {
            Facebook.init(getApplication());
            isFbAvailable = true;
        }

        while (!isLocalPortFree(portNumber)) portNumber++;

        // portNumber now holds the first port that bound in the scan above, e.g. 19844 if 19842
        // and 19843 were taken. browserReady builds the page URL from the same value.
        assetServer = new WebServer(getApplicationContext(), portNumber);

        // A start failure is only logged, and browserReady still loads the page.
        try {
            assetServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Poll the web view size until it changes, then reveal the browser.
        final int timeMillisecondsInterval = 100;
        // The Handler binds to the main thread's looper, so the poll runs on the UI thread, where
        // view sizes can be read.
        timerHandler = new Handler();
        // Each run compares the current size with the recorded one. On a change it marks the
        // resize and tries showBrowser; otherwise it posts itself again 100 ms later. While the
        // size stays the same it keeps polling until onPause removes it.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                int width = browser.getView().getWidth();
                int height = browser.getView().getHeight();

                if (initialWebWidth != width || initialWebHeight != height) {
                    resizeHappened = true;
                    showBrowser();

                    // If we have a pending payload, wait until the browser is shown and then fire the payload.
                    if (pendingFBPayloadForWebView != null) {
                        synchronized (pendingFBPayloadForWebView) {
                            Android.fireEvent("onPayload", pendingFBPayloadForWebView);
                            pendingFBPayloadForWebView = null;
                        }
                    }

                } else {
                    timerHandler.postDelayed(this, timeMillisecondsInterval);
                }
            }
        };

        // Must come after the timer setup, because browserReady posts timerRunnable only when both
        // timer fields are non-null.
        browserReady();
    }

    /**
     * Wraps the layout's WebView, records its starting size, starts the poll at once and loads the
     * entry page. For example, with jsLocale en, no saved browserType and a device name that does
     * not match, the query reads
     * locale=en&browserType=&androidStore=google&isChromeOSDevice=false.
     */
    public void browserReady() {
        // Create and setup browser
        browser = new WebViewBrowser(this);

        initialWebWidth = Math.min(browser.getView().getWidth(), 201);
        initialWebHeight = Math.min(browser.getView().getHeight(), 201);

        if (timerHandler != null && timerRunnable != null) {
            long delayInMilliseconds = 0;
            timerHandler.postDelayed(timerRunnable, delayInMilliseconds);
        }

        String jsLocale = getString(R.string.jsLocale);
        // Read from this activity's own preferences file, the same one isFirstInstall uses; the
        // value is empty when nothing has been stored.
        String browserType = getPreferences(MODE_PRIVATE).getString("browserType", "");
        String googleStoreName = "google";
        String url = "http://localhost:" + portNumber + "/index.html?locale=" + jsLocale + "&browserType=" + browserType + "&androidStore=" + googleStoreName + "&isChromeOSDevice=" + isChromeOSDevice();
        browser.loadUrl(url);
    }


    //
    // Javascript API
    //

    public void processJavascriptMessage(JSCall c) {
        // Dispatches on the exact, case-sensitive method name, and several names share a handler,
        // e.g. googleads.configure and googlemobileadsinterstitial.interstitialinit. An unknown
        // name matches no case, so nothing here calls c.done and the page gets no reply.
        switch (c.method) {
            case "android.dobackpress":
                doBackPress(c);
                break;
            case "android.openurl":
                Android.openURL(c, this);
                break;
            case "android.sharelink":
                Android.shareLink(c, this);
                break;
            case "android.listenforevent":
                Android.listenForEvent(c);
                break;
            case "android.getcountry":
                Android.getCountry(c, this);
                break;
            case "android.firstInstall":
                isFirstInstall(c);
                break;
            case "showgame":
                showGame();
                break;
            case "facebook.login":
                // When the SDK was not initialized, the call is answered at once with result false
                // so the page's callback still fires; the guarded facebook cases below follow the
                // same pattern.
                if (isFbAvailable) {
                    Facebook.login(c, this);
                } else {
                    c.done("result", false);
                }
                break;
            case "facebook.logout":
                if (isFbAvailable) {
                    Facebook.logout();
                } else {
                    c.done("result", false);
                }
                break;
            case "facebook.getauthtoken":
                if (isFbAvailable) {
                    Facebook.getAuthToken(c);
                } else {
                    c.done("result", false);
                }
                break;
            case "facebook.getFbAccountUserIdForAppId":
                Facebook.getFbAccountUserIdForAppId(c);
                break;
            case "facebook.sharelink":
                if (isFbAvailable) {
                    Facebook.shareLink(c, this);
                } else {
                    c.done("result", false);
                }
                break;
            case "facebook.facebookAppAvailable":
                if (isFbAvailable) {
                    Facebook.facebookAppAvailable(c, this);
                } else {
                    c.done("result", false);
                }
                break;
            case "facebook.interstitialinit":
                if (isFbAvailable) {
                    Facebook.interstitialInit(c, this);
                } else {
                    c.done("result", false);
                }
                break;
            case "facebook.interstitialshow":
                if (isFbAvailable) {
                    Facebook.interstitialShow(c);
                } else {
                    c.done("result", false);
                }
                break;
            case "facebook.interstitialrelease":
                if (isFbAvailable) {
                    Facebook.interstitialRelease(c);
                } else {
                    c.done("result", false);
                }
                break;
            case "facebookevents.log":
                if (isFbAvailable) {
                    FacebookEvent.logCustomEvent(c, this);
                } else {
                    c.done("result", false);
                }
                break;
            case "onesignal.initialize":
                FRVROneSignal.init(c, this);
                break;
            case "preferences.setstring":
                Preferences.setString(c, this);
                break;
            case "preferences.getstring":
                Preferences.getString(c, this);
                break;
            // The int setters and getters map to the long-valued Preferences methods.
            case "preferences.setint":
                Preferences.setLong(c, this);
                break;
            case "preferences.getint":
                Preferences.getLong(c, this);
                break;
            case "preferences.setfloat":
                Preferences.setFloat(c, this);
                break;
            case "preferences.getfloat":
                Preferences.getFloat(c, this);
                break;
            case "preferences.setbool":
                Preferences.setBool(c, this);
                break;
            case "preferences.getbool":
                Preferences.getBool(c, this);
                break;

            case "preferences.remove":
                Preferences.remove(c, this);
                break;

            case "googleads.getidfa":
            case "googlemobileadsinterstitial.getidfa":
                GoogleAdsConfiguration.getIDFA(c, this);
                break;

            case "googlemobileadsreward.configure":
            case "googlemobileadsinterstitial.configure":
                GoogleAdsConfiguration.configure(c, this);
                break;

            case "googleads.configure":
            case "googlemobileadsinterstitial.interstitialinit":
                GoogleInterstitialAds.interstitialInit(c, this);
                break;

            case "googlemobileadsinterstitial.interstitialshow":
                GoogleInterstitialAds.interstitialShow(c, this);
                break;

            case "googlemobileadsinterstitial.interstitialrelease":
                GoogleInterstitialAds.interstitialRelease(c);
                break;
            case "googlemobileadsreward.rewardinit":
                GoogleVideoRewardAds.rewardVideoInit(c, this);
                break;
            case "googlemobileadsreward.rewardshow":
                GoogleVideoRewardAds.rewardVideoShow(c, this);
                break;
            case "googleinappbilling.initialize":
                GoogleIAB.initialize(c, this);
                break;
            case "googleinappbilling.consumeproduct":
                GoogleIAB.consumeProduct(c);
                break;
            case "googleinappbilling.hasproduct":
                GoogleIAB.hasProduct(c);
                break;
            case "googleinappbilling.buyproduct":
                GoogleIAB.buyProduct(c);
                break;
            case "googleinappbilling.requestproductdata":
                GoogleIAB.requestProductData(c);
                break;
            case "googleinappbilling.restorepurchases":
                GoogleIAB.getPurchases(c);
                break;
            case "androidnotifications.requestnotificationpermission":
                AndroidNotifications.requestPermissions(c, this);
                break;

            case "androidnotifications.schedulelocalnotification":
                AndroidNotifications.scheduleLocalNotification(c, this);
                break;

            case "androidnotifications.cancelalllocalnotifications":
                AndroidNotifications.cancelAllLocalNotifications(this);
                break;

            case "googleplay.initialize":
                GooglePlay.initialize(c, this);
                break;

            case "googleplaygames.showleaderboard":
                GooglePlayGameServices.showLeaderboard(c, this);
                break;

            case "googleplaygames.submitscore":
                GooglePlayGameServices.submitScore(c);
                break;

            case "rate.canShowRate": //Google Play Rate Dialog
                GoogleRateGamePlugin.initialize(c, this);
                break;
            case "rate.showRate":
                GoogleRateGamePlugin.show(c, this);
                break;
        }
    }

    /**
     * Uses the activity's private preferences under the NOT_FIRST_RUN key. apply writes to disk
     * asynchronously, but the in-memory value changes at once, so a second call in the same run
     * already sees false.
     */
    private void isFirstInstall(JSCall c) {
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        boolean isFirstInstall = sp.getBoolean(NOT_FIRST_RUN, true);

        // On the first call the stored flag is still unset (true); flip it to false afterwards
        if (!isFirstInstall) {
            c.done("result", false);
        } else {
            sp.edit().putBoolean(NOT_FIRST_RUN, false).apply();
            c.done("result", true);
        }
    }

    /**
     * Handles the page's showgame message. It reveals the page only if the poll has already seen a
     * resize; otherwise the poll's later showBrowser call does the reveal.
     */
    private void showGame() {
        showGameHappened = true;
        showBrowser();
    }

    private void showBrowser() {
        // The loading image is removed only after both the page has asked for "showgame" and a
        // resize has been seen. Whichever of the two arrives second triggers the reveal, drops a
        // queued poll, and clears the timer fields so onResume does not restart the polling.
        if (showGameHappened && resizeHappened) {
            if (timerHandler != null) timerHandler.removeCallbacks(timerRunnable);
            timerHandler = null;
            timerRunnable = null;
            // Runs on the UI thread because showgame arrives through the JavaScript bridge, which
            // calls postMessage off the main thread.
            runOnUiThread(() -> {
                browser.getView().setVisibility(View.VISIBLE);
                FrameLayout frameLayout = findViewById(R.id.frame);
                View imageView = findViewById(R.id.imageView);
                // The null check keeps a repeated reveal from failing once the image has already
                // been removed.
                if (frameLayout != null && imageView != null) {
                    frameLayout.removeView(findViewById(R.id.imageView));
                }
            });
        }
    }

    //
    // Javascript messages
    //
    public static final String NOT_FIRST_RUN = "notFirstRun";

    // Receive a message from JS of the format: event:data
    // where 'event' is something like 'json1' and data is a representation of the payload
    public void gotMessage(String message) {
        // Splits at the first colon only, so the JSON part may itself contain colons. For example,
        // json1:{"_method":"showgame","_callback":"cb1"} gives type json1 and the object as data.
        // A message without a colon, or of another type, is dropped silently.
        int colon = message.indexOf(":");
        if (colon != -1) {
            String type = message.substring(0, colon);
            String data = message.substring(colon + 1);

            if ("json1".equals(type)) {

                HashMap<String, Object> d = new HashMap<String, Object>();
                JSONObject j = null;
                try {
                    // Malformed JSON leaves j null, so d stays empty, no _method is found and
                    // nothing is dispatched.
                    j = new JSONObject(data);
                } catch (Exception e) {

                }
                if (j != null) {
                    Iterator<String> keys = j.keys();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        try {
                            // Copies each top-level value as org.json returns it, so nested
                            // objects stay JSONObject or JSONArray and a JSON null becomes
                            // JSONObject.NULL.
                            d.put(k, j.get(k));
                        } catch (JSONException e) {

                        }
                    }
                }
                Object method = d.get("_method");
                // Only a string _method is dispatched. The lambda is the JSCall's completion, and
                // it captures d so it can find the callback id.
                if (method instanceof String) {
                    processJavascriptMessage(new JSCall((String) method, d, (result) -> {
                        // define callback
                        Object callback = d.get("_callback");
                        // Without a string _callback the result is discarded, so calls that need
                        // no answer send nothing back.
                        if (callback instanceof String) {
                            JSONObject reply = new JSONObject();
                            try {
                                reply.put("_callback", callback);
                            } catch (JSONException e) {
                            }

                            // Result entries are copied after _callback, so a result key named
                            // _callback would overwrite it.
                            for (Map.Entry<String, Object> e : result.entrySet()) {
                                try {
                                    reply.put(e.getKey(), e.getValue());
                                } catch (JSONException ex) {
                                }
                            }
                            // call javascript with 'json1' to indicate that the remaining data in the string is json.
                            String s = "Host.callResult('json1:" + reply.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
                            // Backslashes are doubled before single quotes are escaped, so the
                            // backslashes added for quotes are not doubled again. For example,
                            // it's becomes it\'s inside the single-quoted literal. The script is
                            // posted to the UI thread because done may be called on the bridge
                            // thread that delivered the message.
                            runOnUiThread(() -> browser.executeJavascript(s));
                        }
                    }));
                }
            }
        }
    }

    //
    // Support for JS APIs and navigation buttons
    //

    @Override
    public void onPause() {
        super.onPause();
        // Stops the poll and nulls the handler but keeps timerRunnable, so onResume can post it
        // again if no resize has happened yet.
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler = null;
        }
        if (browser != null) {
            browser.onPause();
        }
        // Android.fireEvent gets a null payload for the lifecycle events here and in onResume.
        Android.fireEvent("onPause", null);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the activity. The page decides what
        // happens, e.g. by sending android.dobackpress.
        Android.fireEvent("onBackPressed", null);
    }

    private void closeApp() {
        // finish is posted to the UI thread because callers may be running on the JavaScript
        // bridge thread.
        runOnUiThread(this::finish);
    }

    private void doBackPress(final JSCall c) {
        final String type = c.getString("type", "");
        // Exit and any unrecognised or missing type close the activity; only ShowModal asks the
        // player first.
        switch (type) {
            case "Exit":
            default:
                closeApp();
                closeApp();
                break;
            // Confirm finishes the activity without replying. The cancel button, or cancelling the
            // dialog such as with the back key, replies playerAction PlayerCancel. Any missing
            // text becomes an empty string.
            case "ShowModal": {
                final String title = c.getString("titleTxt", "");
                final String message = c.getString("msgTxt", "");
                final String confirmText = c.getString("confirmTxt", "");
                final String cancelText = c.getString("cancelTxt", "");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(title).setMessage(message);
                alertDialogBuilder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        closeApp();
                    }
                });
                alertDialogBuilder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        c.done("playerAction", "PlayerCancel");
                    }
                });
                alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        c.done("playerAction", "PlayerCancel");

                    }
                });
                alertDialogBuilder.create().show();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The poll restarts only if no resize has been seen and onPause has dropped the handler.
        // On first launch onCreate has already posted it, so the handler is non-null here.
        if (!resizeHappened) {
            if (timerRunnable != null && timerHandler == null) {
                timerHandler = new Handler();
                long delayInMilliseconds = 0;
                timerHandler.postDelayed(timerRunnable, delayInMilliseconds);
            }
        }
        if (browser != null) {
            browser.onResume();
        }
        Android.fireEvent("onResume", null);

        // If this was opened by a local notification, fire event for wrapper.
        String code = getIntent().getStringExtra("ncode");
        // An intent opened from a notification carries ncode, and its value is passed on as the
        // code field of the localNotification event.
        if (code != null) {
            HashMap<String, Object> d = new HashMap<String, Object>();
            d.put("code", code);
            Android.fireEvent("localNotification", d);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume reads "ncode" from the latest intent, such as a tapped notification's.
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // on start method applies to both Facebook and Google Play
        GooglePlay.onStart();
        Facebook.restorePayload();
    }

    @Override
    public void onStop() {
        super.onStop();
        GooglePlay.onStop();
    }

    @Override
    public void onDestroy() {
        // Stopping the server releases the port it bound in onCreate.
        super.onDestroy();
        // on destroy method applies to GoogleIAB
        GoogleIAB.onDestroy();
        assetServer.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /* applies to Facebook */
        if(isFbAvailable) {
            // Facebook receives activity results only when it was initialized; the Google helpers
            // below receive every result.
            Facebook.onActivityResult(requestCode, resultCode, data);
        }

        GooglePlay.onActivityResult(requestCode, resultCode);
        GoogleIAB.onActivityResult();
    }


    //
    // Embedded Browser
    //

    private abstract static class BaseBrowser {
        /**
         * Implementations handle their own threading: WebViewBrowser.loadUrl posts to the UI
         * thread, while executeJavascript must already be called on it.
         */
        public abstract void loadUrl(String url);

        public abstract void executeJavascript(String js);

        public abstract View getView();

        public abstract void onPause();

        public abstract void onResume();
    }

    /**
     * Created in browserReady. The poll, showBrowser and the reply path read it, while onPause and
     * onResume guard against it being null.
     */
    private BaseBrowser browser;

    /**
     * Static and given the activity explicitly, so the client's only link to the activity is that
     * field.
     */
    private static class FRVRWebViewClient extends WebViewClient {
        private final MainActivity activity;

        FRVRWebViewClient(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Returning true below keeps the app process alive after the renderer dies, and the
            // new MainActivity runs onCreate again, finding a port and loading the page afresh.
            Intent intent = new Intent(activity, MainActivity.class);

            activity.startActivity(intent);

            // Restart in a fresh activity and report the crash as handled.
            activity.finish();

            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Stop loading. The SSL cert won't load
            Log.i(TAG, "Unacceptable SSL Error Intercepted:: " + error.toString());
            // The default handler cancels the request, so a page with a certificate error does not
            // load; the error is logged first.
            super.onReceivedSslError(view, handler, error);
        }
    }

    private class WebViewBrowser extends BaseBrowser {
        private class JavaScriptInterface {
            public final MainActivity owner;

            public JavaScriptInterface(MainActivity owner) {
                this.owner = owner;
            }

            @JavascriptInterface
            public void postMessage(String message) {
                // Called on the WebView's bridge thread, not the main thread, which is why replies
                // and view changes elsewhere go through runOnUiThread.
                owner.gotMessage(message);
            }
        }

        private final WebView browser;

        public WebViewBrowser(final MainActivity activity) {
            browser = activity.findViewById(R.id.fullscreen_content_web);
            browser.setWebViewClient(new FRVRWebViewClient(activity));
            browser.addJavascriptInterface(new JavaScriptInterface(activity), "androidwrapper");
            // Returning true marks console messages as handled, which suppresses the WebView's
            // default logging of them.
            browser.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    return true;
                }
            });
            // JavaScript is required for the bridge; DOM storage and the database setting let the
            // page keep data such as localStorage across runs.
            WebSettings browserSettings = browser.getSettings();
            browserSettings.setJavaScriptEnabled(true);
            browserSettings.setDomStorageEnabled(true);
            browserSettings.setDatabaseEnabled(true);
        }

        @Override
        public void loadUrl(String url) {
            // Posted to the UI thread because WebView methods must be called there.
            MainActivity.this.runOnUiThread(() -> browser.loadUrl(url));
        }

        @Override
        public void executeJavascript(String js) {
            // Runs the script through a javascript: URL. Callers must already be on the UI thread,
            // as gotMessage's reply path is.
            browser.loadUrl("javascript:" + js);
        }

        @Override
        public View getView() {
            return browser;
        }

        @Override
        public void onPause() {
            browser.onPause();
        }

        @Override
        public void onResume() {
            browser.onResume();
        }
    }


    //
    // Debugging
    //
    private String getCertificateSHA1Fingerprint() {
        // Builds the colon-separated SHA-1 of the first signing certificate. It reads the
        // signatures, decodes the first as X.509, digests its encoded form and formats the digest
        // with byte2HexFormatted. A failed package or certificate lookup is logged and then
        // becomes a NullPointerException from requireNonNull, while a digest or encoding failure
        // returns null.
        PackageManager pm = getPackageManager();
        String packageName = getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Objects.requireNonNull(packageInfo);

        Signature[] signatures = packageInfo.signatures;
        // Only the first entry is used when several signatures are present.
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            Objects.requireNonNull(cf);
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");

            Objects.requireNonNull(c);
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException | CertificateEncodingException e1) {
            e1.printStackTrace();
        }

        return hexString;
    }

    /**
     * Formats bytes as two upper-case hex digits joined by colons. Integer.toHexString
     * sign-extends negatives, so byte -1 yields ffffffff and only the last two digits, FF, are
     * kept, while 10 yields a, padded to 0A. So {10, -1} becomes 0A:FF, a 20-byte SHA-1 gives 59
     * characters, and an empty array gives an empty string.
     */
    public static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

    /**
     * Serves files from the app's assets, using the request path without its leading slash as the
     * asset name.
     */
    private static class WebServer extends NanoHTTPD {
        /**
         * Keys include the leading dot and are compared case-sensitively, so .PNG falls back to
         * text/text.
         */
        private final HashMap<String, String> mimeTypes = new HashMap<>();
        public final Context context;

        public WebServer(Context context, int port) {
            super(port);
            this.context = context;
            mimeTypes.put(".html", "text/html");
            mimeTypes.put(".htm", "text/html");
            mimeTypes.put(".svg", "image/svg+xml");
            mimeTypes.put(".js", "text/javascript");
            mimeTypes.put(".png", "image/png");
            mimeTypes.put(".gif", "image/gif");
            mimeTypes.put(".jpg", "image/jpg");
            mimeTypes.put(".jpeg", "image/jpeg");
            mimeTypes.put(".mp3", "audio/mpeg3");
        }

        @Override
        public NanoHTTPD.Response serve(IHTTPSession session) {
            String uri = session.getUri();
            // A trailing slash maps to that folder's index.html: / becomes index.html once the
            // leading slash is cut, and /levels/ becomes levels/index.html.
            if (uri.endsWith("/")) uri += "index.html";
            uri = uri.substring(1);

            // The extension runs from the last dot anywhere in the path. A dot in a folder name
            // before an extensionless file therefore yields an unmatched extension and the
            // text/text default.
            int dot = uri.lastIndexOf(".");
            String extension = "";
            if (dot != -1) extension = uri.substring(dot);
            String mimeType = mimeTypes.get(extension);
            if (mimeType == null) mimeType = "text/text";

            byte[] bytes = new byte[0];
            // Reads the whole asset into memory in 16 KB chunks, then sends it with its exact
            // length.
            try (InputStream stream = context.getAssets().open(uri)) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                int nRead;
                byte[] data = new byte[16384];

                while ((nRead = stream.read(data, 0, data.length)) != -1) {
                    buffer.write(data, 0, nRead);
                }

                buffer.flush();
                bytes = buffer.toByteArray();
            } catch (FileNotFoundException e) {
                // A missing asset returns 404 with an empty body.
                return newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, mimeType, new ByteArrayInputStream(bytes), 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return newFixedLengthResponse(NanoHTTPD.Response.Status.OK, mimeType, new ByteArrayInputStream(bytes), bytes.length);
        }
    }
}
