/*
 * Checks how the app's ad switch follows billing. With no billing service the ads stay on. With a
 * service reporting an owned product they go off, and a download starts without a toast. PaidApp
 * registers the stub service before the app starts and is chosen through @Config on one test. The
 * last test drives BillingHelper.onActivityResult directly.
 */
package com.norvetro.savefrom;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.norvetro.savefrom.billing.BillingHelper;
import com.norvetro.savefrom.billing.BillingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A billing service that lists one owned product; it answers nothing else.
     */
    static class OwnedProduct extends IInAppBillingService.Stub {
        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // The only entry is the purchase list, holding one product "remove_ads" with a token;
            // getPurchases ignores its arguments.
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST",
                    new ArrayList<>(Collections.singletonList("{\"productId\":\"remove_ads\",\"purchaseToken\":\"t\"}")));
            return bundle;
        }

        /**
         * The remaining calls return fixed 0 or null answers.
         */
        public int isBillingSupported(int v, String p, String t) { return 0; }
        public Bundle getSkuDetails(int v, String p, String t, Bundle b) { return null; }
        public Bundle getBuyIntent(int v, String p, String s, String t, String d) { return null; }
        public int consumePurchase(int v, String p, String t) { return 0; }
        public int stub(int v, String p, String t) { return 0; }
        public Bundle getBuyIntentToReplaceSkus(int v, String p, List<String> o, String s, String t, String d) { return null; }
        public Bundle getBuyIntentExtraParams(int v, String p, String s, String t, String d, Bundle b) { return null; }
        public Bundle getPurchaseHistory(int v, String p, String t, String c, Bundle b) { return null; }
        public int isBillingSupportedExtraParams(int v, String p, String t, Bundle b) { return 0; }
    }

    /**
     * The app, with the billing service above answering its binding.
     */
    public static class PaidApp extends App {
        @Override
        public void onCreate() {
            // Registered before super.onCreate(), so the service answers any billing bind made
            // while App.onCreate runs.
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                    new ComponentName("com.android.vending", "Billing"), new OwnedProduct());
            super.onCreate();
        }
    }

    @Test
    public void adsShowWithoutABillingService() throws Exception {
        // The binding is answered, without a service, and the purchase query ends.
        shadowOf(getMainLooper()).idle();
        // The sleep gives work off the main thread time to post its results, which the second idle
        // then runs.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();

        assertTrue(App.getInstance().isShowAd());
    }

    @Test
    @Config(application = PaidApp.class)
    public void ownedProductRemovesTheAds() throws Exception {
        // Waits for the owned product to switch the ads off before the activity is launched.
        Site.waitFor(() -> !App.getInstance().isShowAd());

        MainDrawerActivity activity = MainDrawerActivityTest.launch(NativeSearchFragmentTest.share(Site.url("/page.html")));
        // Confirming the download starts MediaDownloadService, and no toast shows.
        MediaDownloadServiceTest.click(MediaDownloadServiceTest.tapSong(activity), DialogInterface.BUTTON_POSITIVE);
        assertEquals(MediaDownloadService.class.getName(), MediaDownloadServiceTest.downloadRequest(app).getComponent().getClassName());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyFlowReportsAnAcceptedPurchaseOnly() {
        // An array, so the anonymous listener can count into it.
        final int[] purchases = {0};
        BillingHelper helper = new BillingHelper(app, new BillingListener() {
            public void onBillingConnected(IInAppBillingService service) { }
            public void onBillingPurchase() { purchases[0]++; }
        });

        // A canceled result with code 1 is not reported and the OK result with code 0 is, so the
        // count is 1.
        helper.onActivityResult(BillingHelper.REQUEST_CODE_BUY, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        helper.onActivityResult(BillingHelper.REQUEST_CODE_BUY, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));

        assertEquals(1, purchases[0]);
    }
}
