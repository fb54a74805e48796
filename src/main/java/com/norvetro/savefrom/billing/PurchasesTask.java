/*
 * Fetches the product ids the user owns, of the given type, from the billing service on a
 * background thread. doInBackground asks for purchases page by page using the continuation token
 * and returns the ids from the first page that lists any. It returns null when no page has
 * purchases or when anything throws, so callers must handle null. The BillingHelper must already
 * be connected.
 */
package com.norvetro.savefrom.billing;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PurchasesTask extends AsyncTask<Void, Void, List<String>> {
    private BillingHelper billingHelper;
    Context context;
    private ArrayList<String> list;
    private String type;

    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Builds a readable dump of every key and value, such as "Bundle{ a => 1; }Bundle"; a null
     * bundle gives null.
     */
    public static String bundle2string(Bundle bundle)
    {
        if (bundle == null) {
            return null;
        }
        String string = "Bundle{";
        for (String key : bundle.keySet())
        {
            string += " " + key + " => " + bundle.get(key) + ";";
        }
        string += " }Bundle";
        return string;
    }

    public PurchasesTask(Context context, String type, BillingHelper billingHelper) {
        this.context = context;
        this.type = type;
        this.billingHelper = billingHelper;
    }

    @Override
    protected List<String> doInBackground(Void... voids) {
        try {

            String continuationToken = null;
            do
            {
                Bundle ownedItems = billingHelper.getInAppBillingService().getPurchases(3,
                        context.getPackageName(), type, continuationToken);

                ArrayList<String> list = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                if (list != null && list.size() > 0) {
                    List<String> array = new ArrayList<>();
                    for (String object : list) {
                        JSONObject json = new JSONObject(object);
                        array.add(json.getString("productId"));
                    }
                    return array;
                }

                // A missing or empty token ends the loop; otherwise the next call asks for the
                // following page.
                continuationToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
            } while ( !TextUtils.isEmpty( continuationToken ) );

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
