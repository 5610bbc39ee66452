/*
 * Runs the bridge's payment calls end to end against the billing client and gateway in this
 * package's tests. Each test inits, usually fetches the shop and logs in with a device login, then
 * buys, consumes or feeds a purchase straight to GooglePay and waits on named bridge callbacks.
 * The billing client's static completesPurchases flag decides whether a launched flow ends paid or
 * canceled with code 1. Owned purchases and AnalyticsBackend events are static lists, so the
 * assertions look for one matching entry rather than exact counts.
 */
package com.peldafen.simplenativeunitybridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldafen.base.Utils;
import com.peldafen.base.userpayment.SDKCallback;
import com.peldafen.base.userpayment.StartPaymentResult;
import com.peldafen.base.userpayment.State;
import com.peldafen.simplenativeandroidsdk.SimpleNativeAndroidSDK;
import com.peldafen.simplenativeuserpayment.contants.ERROR_CODE;
import com.peldafen.simplenativeuserpayment.impl.GooglePay;
import com.peldafen.simplenativeuserpayment.services.UnconsumeItemHandler;
import com.peldafen.stubs.AnalyticsBackend;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PaymentJobsTest extends BridgeTestBase {

    /**
     * Waits for the shop callback so that later startPayment calls run only after the shop fetch
     * has finished.
     */
    private void initWithShop() {
        init();
        SimpleNativeUnityBridge.getShopItemsAsync();
        await("getShopItemsAsyncSuccess");
    }

    /**
     * The flag is read only when the posted flow runs, so setting it before startPayment makes the
     * flow end in a purchased, owned purchase.
     */
    private void buyAsALoggedInPlayer(String itemId) {
        initWithShop();
        login("DEVICE");
        BillingClient.completesPurchases = true;
        SimpleNativeUnityBridge.startPayment(itemId, "level-3");
    }

    /**
     * Gives the itemIds in array order as List.toString prints them, e.g. [gold_100, no_ads]; an
     * element without itemId throws.
     */
    private static String itemIds(JsonArray items) {
        List<String> ids = new ArrayList<>();
        items.forEach(item -> ids.add(item.getAsJsonObject().get("itemId").getAsString()));
        return ids.toString();
    }

    /**
     * Skips the empty lists that logins bring.
     */
    private static JsonObject firstPurchaseItem() {
        JsonArray items;
        do {
            items = await("getPurchaseItems").getAsJsonArray("items");
        } while (items.size() == 0);
        // Only the first item is read; each caller has bought a single item.
        return items.get(0).getAsJsonObject();
    }

    /**
     * Each pass calls the handler's onStart and reads the next getPurchaseItems callback, stopping
     * on an empty list; the message is what runUntil reports if it gives up.
     */
    private static void awaitNoPurchaseItems() {
        runUntil(() -> {
            UnconsumeItemHandler.getInstance().onStart();
            return await("getPurchaseItems").getAsJsonArray("items").size() == 0;
        }, "the order is still listed");
    }

    @Test
    public void shopItemsComeFromTheGateway() {
        init();
        SimpleNativeUnityBridge.getShopItemsAsync();
        // The expected order follows the items of the catalogue that the gateway returns.
        assertEquals("[gold_100, no_ads, vip_month]", itemIds(await("getShopItemsAsyncSuccess").getAsJsonArray("items")));
        // The synchronous getShopItems gives JSON text, read here after the async fetch; its first
        // item is expected to be a consumable.
        JsonObject shop = JsonParser.parseString(SimpleNativeUnityBridge.getShopItems()).getAsJsonObject();
        assertEquals("consume", shop.getAsJsonArray("items").get(0).getAsJsonObject().get("itemType").getAsString());
    }

    @Test
    public void unpaidPaymentStartsAnOrderAndEndsCanceled() {
        initWithShop();
        login("DEVICE");
        List<Integer> codes = new ArrayList<>();
        // Collects each code the Google listener reports. With completesPurchases left false the
        // flow ends with 1, user canceled, so exactly [1] is awaited.
        SimpleNativeAndroidSDK.getUserPaymentInterface().setGoogleListenerCallback(codes::add);
        SimpleNativeUnityBridge.startPayment("gold_100", "level-3");
        // Gateway order ids start at 500001, so any positive id shows that an order was made
        // before the flow launched.
        assertTrue(await("startPaymentSuccess").get("gameOrderId").getAsLong() > 0);
        runUntil(() -> codes.equals(Collections.singletonList(1)), "no cancel code");

        // The client refuses an item missing from the fetched shop with CLIENT_NOT_FIND_ITEM.
        SimpleNativeUnityBridge.startPayment("gems_9", "level-3");
        assertEquals(ERROR_CODE.CLIENT_NOT_FIND_ITEM.getCode(), await("startPaymentFail").get("code").getAsInt());
    }

    @Test
    public void paidConsumableIsListedUntilConsumed() {
        initWithShop();
        login("DEVICE");
        BillingClient.completesPurchases = true;
        // fail throws, so a refused start fails the test, while success needs no action.
        SimpleNativeAndroidSDK.getUserPaymentInterface().startPaymentWithEnvId("gold_100", "level-3", "prod", new SDKCallback<StartPaymentResult>() {
            @Override
            public void success(StartPaymentResult startPaymentResult) {
            }

            @Override
            public void fail(State state) {
                throw new AssertionError(state);
            }
        });
        JsonObject item = firstPurchaseItem();
        assertEquals("gold_100", item.get("itemId").getAsString());
        // The env id and the scene joined by ###: "prod" + "###" + "level-3".
        assertEquals("prod###level-3", item.get("orderData").getAsString());

        // Consume takes the gateway order id, not the Google order id.
        SimpleNativeUnityBridge.consumeItem(item.get("orderId").getAsString());
        awaitNoPurchaseItems();
    }

    @Test
    public void consumeOfALoggedOutGameIsSentAfterTheNextLogin() {
        buyAsALoggedInPlayer("gold_100");
        String orderId = firstPurchaseItem().get("orderId").getAsString();
        // With no session, the consume is stored on disk under PeldaFenConsume/pendingOrderIds
        // instead of being sent.
        SimpleNativeUnityBridge.logout();

        SimpleNativeUnityBridge.consumeItem(orderId);
        assertEquals(orderId, Utils.readDiskData(activity, "PeldaFenConsume", "pendingOrderIds"));
        // The next login sends the stored id; the list then empties, and the stored value becomes
        // the empty string.
        login("DEVICE");
        awaitNoPurchaseItems();
        assertEquals("", Utils.readDiskData(activity, "PeldaFenConsume", "pendingOrderIds"));
    }

    @Test
    public void paidOneTimeItemIsDeliveredAndQueried() {
        buyAsALoggedInPlayer("no_ads");
        // getOneTimeItems is awaited without a call, so it arrives from the purchase flow; the
        // query then asks again.
        assertTrue(itemIds(await("getOneTimeItems").getAsJsonArray("items")).contains("no_ads"));
        SimpleNativeUnityBridge.queryOneTimeItemAsync();
        assertTrue(itemIds(await("queryOneTimeItemAsyncSuccess").getAsJsonArray("items")).contains("no_ads"));
    }

    @Test
    public void paidSubscriptionIsDeliveredAndQueried() {
        buyAsALoggedInPlayer("vip_month");
        // Waits for the subscription event first, then polls getSubscriptionItems until vip_month
        // appears, since earlier callbacks may not list it yet.
        runUntil(() -> AnalyticsBackend.events.stream().anyMatch(e -> e.startsWith("third subscription")), "not subscribed");
        runUntil(() -> itemIds(await("getSubscriptionItems").getAsJsonArray("subscriptionItems")).contains("vip_month"), "no subscription");
        SimpleNativeUnityBridge.querySubscriptionAsync();
        assertTrue(itemIds(await("querySubscriptionAsyncSuccess").getAsJsonArray("subscriptionItems")).contains("vip_month"));
    }

    @Test
    public void renewalOrderIdsReduceToTheFirstOrder() {
        // A renewal id has ..N appended, and the part before the first .. is kept: "GPA.11-22..3"
        // gives "GPA.11-22", while an id without .. stays as it is.
        assertEquals("GPA.11-22", GooglePay.instance.toOriginalTransactionId("GPA.11-22..3"));
        assertEquals("GPA.11-22", GooglePay.instance.toOriginalTransactionId("GPA.11-22"));
    }

    @Test
    public void purchaseWithoutAGameOrderIdIsOnlyReported() {
        initWithShop();
        login("DEVICE");
        // Profile id ab1 is not a numeric game order id, so the purchase is only reported as
        // missing one, with the profile id in the event.
        Purchase purchase = new Purchase(new SkuDetails("com.peldafen.demo.gold100", "inapp"), "GPA.1-2", "ab1", "1");
        GooglePay.instance.onPurchasesUpdated(new BillingResult(0, ""), Collections.singletonList(purchase));
        assertTrue(AnalyticsBackend.events.stream().anyMatch(e -> e.startsWith("peldafen up_payment_game_order_id_miss") && e.contains("profileId=ab1")));
        assertTrue(AnalyticsBackend.events.stream().noneMatch(e -> e.startsWith("third purchase")));
    }

    @Test
    public void purchaseOfASkuWithoutAShopItemGoesToTheSubscriptionCheck() {
        initWithShop();
        login("DEVICE");
        // Profile 1024 is numeric but names no gateway order (order ids start at 500001), and the
        // SKU has no shop item, so the subscription check refuses it with 2004.
        Purchase purchase = new Purchase(new SkuDetails("com.peldafen.demo.retired", "subs"), "GPA.3-4", "1024", "1");
        GooglePay.instance.onPurchasesUpdated(new BillingResult(0, ""), Collections.singletonList(purchase));
        runUntil(() -> AnalyticsBackend.events.stream().anyMatch(e -> e.startsWith("peldafen up_payment_check_fail") && e.contains("2004")), "not checked");
    }
}
