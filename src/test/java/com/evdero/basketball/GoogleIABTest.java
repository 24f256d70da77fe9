/*
 * Robolectric tests of the googleinappbilling.* bridge methods. With nothing owned, every query
 * comes back empty or false. A purchase seeded with PaidStore.own before launch is listed with its
 * title, bought with its token and restored until it is consumed. Each test initializes billing
 * before it asks for product data or purchases.
 */
package com.evdero.basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PaidStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.class)
public class GoogleIABTest {

    @Test
    public void theStoreAnswersUnpaid() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertFalse(Page.ask(activity, "googleinappbilling.hasproduct", "{\"productid\":\"gold\"}").getBoolean("result"));
        // hasproduct already answers false before initialize, and initialize itself answers true.
        assertTrue(Page.ask(activity, "googleinappbilling.initialize", "{}").getBoolean("result"));

        JSONObject data = Page.ask(activity, "googleinappbilling.requestproductdata", "{\"productids\":[\"gold\",\"gems\"]}");
        assertTrue(data.getBoolean("result"));
        // With nothing owned, the product data request succeeds but lists no products. Buying,
        // checking, restoring and consuming then all answer false or empty.
        assertEquals(0, data.getJSONArray("products").length());
        assertFalse(Page.ask(activity, "googleinappbilling.buyproduct", "{\"productid\":\"gold\"}").getBoolean("result"));
        assertFalse(Page.ask(activity, "googleinappbilling.hasproduct", "{\"productid\":\"gold\"}").getBoolean("result"));
        assertEquals(0, Page.ask(activity, "googleinappbilling.restorepurchases", "{}").getJSONArray("products").length());
        assertFalse(Page.ask(activity, "googleinappbilling.consumeproduct", "{\"productid\":\"gold\"}").getBoolean("result"));

        // After the activity is paused, stopped and destroyed, restorepurchases answers result
        // false.
        controller.pause().stop().destroy();
        assertFalse(Page.ask(activity, "googleinappbilling.restorepurchases", "{}").getBoolean("result"));
    }

    @Test
    public void aPaidPurchaseIsReportedUntilConsumed() throws Exception {
        // PaidStore.own runs before the activity is built, so coins with token1 is already owned
        // when billing is initialized.
        PaidStore.own("coins", "token1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Page.call(activity, "googleinappbilling.initialize", "{}");
        assertEquals("Coins", Page.ask(activity, "googleinappbilling.requestproductdata", "{\"productids\":[\"coins\"]}")
                .getJSONArray("products").getJSONObject(0).getString("title"));
        JSONObject bought = Page.ask(activity, "googleinappbilling.buyproduct", "{\"productid\":\"coins\"}");
        assertTrue(bought.getBoolean("result"));
        // Buying an owned product answers true with its purchase token.
        assertEquals("token1", bought.getString("token"));
        assertTrue(Page.ask(activity, "googleinappbilling.hasproduct", "{\"productid\":\"coins\"}").getBoolean("result"));
        assertEquals("coins", Page.ask(activity, "googleinappbilling.restorepurchases", "{}").getJSONArray("products").getString(0));
        // Consuming clears ownership, so hasproduct turns false right after.
        assertTrue(Page.ask(activity, "googleinappbilling.consumeproduct", "{\"productid\":\"coins\"}").getBoolean("result"));
        assertFalse(Page.ask(activity, "googleinappbilling.hasproduct", "{\"productid\":\"coins\"}").getBoolean("result"));
    }
}
