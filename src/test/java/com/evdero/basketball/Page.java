/*
 * Plays the page's part for MainActivity under Robolectric, as a shadow of WebView: it records every
 * script the app runs in a WebView, posts json1 messages through the page interface
 * "androidwrapper", and reads back the Host.callResult replies.
 */
package com.evdero.basketball;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@Implements(WebView.class)
public class Page extends ShadowWebView {
    static final List<String> scripts = new ArrayList<>();
    private static int nextCallback = 1;
    @RealObject
    private WebView webView;

    /**
     * Robolectric's WebView takes no size; a page fills the space its layout gives it.
     */
    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        reflector(ViewReflector.class, webView).setMeasuredDimension(
                View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewReflector.class, webView).setFrame(left, top, right, bottom);
    }

    @ForType(View.class)
    interface ViewReflector {
        void setMeasuredDimension(int width, int height);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (url.startsWith("javascript:")) {
            scripts.add(url.substring("javascript:".length()));
        }
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.fullscreen_content_web);
    }

    /**
     * Posts the message as the page does, then lets a second of the main looper's time pass.
     */
    static void post(Activity activity, String message) throws Exception {
        Object bridge = shadowOf(webView(activity)).getJavascriptInterface("androidwrapper");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, message);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Calls method with the arguments of a JSON object and returns the call's _callback.
     */
    static String call(Activity activity, String method, String args) throws Exception {
        String callback = String.valueOf(nextCallback++);
        post(activity, "json1:" + new JSONObject(args).put("_method", method).put("_callback", callback));
        return callback;
    }

    static List<JSONObject> replies(String callback) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String script : scripts) {
            String prefix = "Host.callResult('json1:";
            if (script.startsWith(prefix)) {
                String json = script.substring(prefix.length(), script.length() - 2);
                JSONObject reply = new JSONObject(json.replace("\\'", "'").replace("\\\\", "\\"));
                if (callback.equals(reply.optString("_callback"))) {
                    found.add(reply);
                }
            }
        }
        return found;
    }

    /**
     * The latest reply to the call.
     */
    static JSONObject reply(String callback) throws Exception {
        List<JSONObject> found = replies(callback);
        assertNotNull("no reply to call " + callback, found.isEmpty() ? null : found.get(found.size() - 1));
        return found.get(found.size() - 1);
    }

    /**
     * Calls and returns the latest reply.
     */
    static JSONObject ask(Activity activity, String method, String args) throws Exception {
        return reply(call(activity, method, args));
    }
}
