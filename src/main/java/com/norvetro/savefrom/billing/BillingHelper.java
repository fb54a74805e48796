/*
 * Connects to the Play Store in-app billing service and starts purchases through it. The
 * constructor binds the service, and once it connects, serviceConnection stores the interface and
 * tells the listener. Only after that can purchaseProduct or subsProduct request a buy intent. The
 * buy flow returns through onActivityResult, which the owning activity must forward, and onDestroy
 * releases the binding.
 */
package com.norvetro.savefrom.billing;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

public class BillingHelper {
    public static final int REQUEST_CODE_BUY = 1234;
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    private Context context;
    private IInAppBillingService inAppBillingService;
    private BillingListener listener;

    public BillingHelper(Context context, BillingListener listener) {
        this.context = context;
        this.listener = listener;

        // The package is set so the bind intent names the Play Store app explicitly; Android 5.0
        // and later refuse to bind a service from an implicit intent.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");

        serviceIntent.setPackage("com.android.vending");
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    public IInAppBillingService getInAppBillingService() {
        return inAppBillingService;
    }

    /**
     * Reports success only for this helper's request code with a RESPONSE_CODE extra of 0; a
     * missing extra reads as -1 and is ignored, as is any failure code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_BUY && data != null) {

            int resultCode2 = data.getIntExtra("RESPONSE_CODE", -1);
            if (resultCode2 == BILLING_RESPONSE_RESULT_OK) {
                listener.onBillingPurchase();
            }
        }
    }

    private void readPurchase(String json) {
        try {
            JSONObject object = new JSONObject(json);

            String token = object.getString("purchaseToken");
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("kakoj_to_tam_token", token).apply();
        } catch (Exception e) {

        }
    }

    /**
     * Field initializers run before the constructor body, so this object already exists when the
     * constructor passes it to bindService.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            inAppBillingService = IInAppBillingService.Stub.asInterface(service);
            listener.onBillingConnected(inAppBillingService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect the service stays null until the system reconnects, and purchase
            // calls made meanwhile throw.
            inAppBillingService = null;
        }
    };


    public void onDestroy() {
        if (serviceConnection != null) context.unbindService(serviceConnection);
    }

    /**
     * Splits on literal dots and, for exactly five parts, joins the last two: "a.b.c.month.1"
     * gives "month - 1"; any other count returns the input unchanged.
     */
    public String getProductId(String productIdt) {
        Log.e("tr", "product: " + productIdt);
        String[] array = (productIdt).split("\\.");
        return array.length == 5 ? array[3] + " - " + array[4] : productIdt;
    }

    @SuppressLint("RestrictedApi")
    public void purchaseProduct(AppCompatActivity activity, String productID) throws Exception {
        PendingIntent pendingIntent = null;
        // Uses billing API version 3 with no developer payload; the returned bundle's BUY_INTENT
        // launches the store dialog, whose result comes back under REQUEST_CODE_BUY.
        Bundle buyIntentBundle = getInAppBillingService().getBuyIntent(3, activity.getPackageName(), productID, "inapp", null);
        pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        IntentSender sender = (IntentSender) pendingIntent.getIntentSender();
        activity.startIntentSenderForResult(sender, REQUEST_CODE_BUY, new Intent(), 0, 0, 0, null);
    }

    @SuppressLint("RestrictedApi")
    public void subsProduct(AppCompatActivity activity, String productID) throws Exception {
        PendingIntent pendingIntent = null;
        Bundle buyIntentBundle = getInAppBillingService().getBuyIntent(3, activity.getPackageName(), productID, "subs", null);
        pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        IntentSender sender = (IntentSender) pendingIntent.getIntentSender();
        activity.startIntentSenderForResult(sender, REQUEST_CODE_BUY, new Intent(), 0, 0, 0, null);
    }
}
