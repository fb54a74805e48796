package com.norvetro.savefrom.billing;

import com.android.vending.billing.IInAppBillingService;

/**
 * Events of BillingHelper: the billing service is bound, or a purchase went through.
 */
public interface BillingListener {
    void onBillingConnected(IInAppBillingService service);

    void onBillingPurchase();
}
