/*
 * Stand-in for the Facebook SDK (not served by a reachable registry; sign-in and ad services are
 * not rebuilt): the share dialog starts the SDK's share activity for result (request code 64207)
 * with the link.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) ->
                CallbackManager.deliver(callback, resultCode, data, result -> new Sharer.Result()));
    }

    public void show(ShareLinkContent content) {
        activity.startActivityForResult(new Intent("com.facebook.share.SHARE")
                .putExtra("url", content.getContentUrl().toString()), REQUEST_CODE);
    }
}
