package com.evdero.admob.banner

import androidx.appcompat.app.AppCompatActivity
import com.evdero.basketball.JSCall

class GoogleBannerAds {

    /**
     * One shared banner per activity: only the first load's ad unit id and view ids are used, until a
     * load from another activity, such as a recreated one, makes a new banner in that one's layout.
     */
    companion object {

        private lateinit var bannerAd: BannerAdsListener

        @JvmStatic
        public fun load(c: JSCall, a: AppCompatActivity, containerViewId: Int, webViewContainerId: Int) {
            a.runOnUiThread {
                if (!::bannerAd.isInitialized || bannerAd.activity !== a) {
                    // A call without "adunitid" yields an empty id.
                    val id = c.getString("adunitid", "")
                    bannerAd = BannerAdsListener(id, containerViewId, webViewContainerId,  a)
                }
                bannerAd.load(c)
            }
        }

        @JvmStatic
        public fun show(c: JSCall, a: AppCompatActivity) {
            // load must have run first, or bannerAd is uninitialized and this throws.
            a.runOnUiThread {
                bannerAd.show(c)
            }
        }

        @JvmStatic
        public fun hide(c: JSCall, a: AppCompatActivity) {
            a.runOnUiThread {
                bannerAd.hide(c)
            }
        }
    }

}
