/*
 * Sets up process-wide services when the application starts: the image loader, Yandex metrics with
 * the key from resources, and a billing connection whose answers decide whether ads show. Once
 * billing connects, a purchases query turns showAd off when any in-app product is owned, and a
 * purchase turns it off directly. getRetrofitApi builds one shared RetrofitApi on first call, with
 * an OkHttp interceptor that can redirect every request and a callback executor that hands results
 * to the main thread. getInstance returns null until onCreate has run.
 */
package com.norvetro.savefrom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norvetro.savefrom.billing.BillingHelper;
import com.norvetro.savefrom.billing.BillingListener;
import com.norvetro.savefrom.billing.PurchasesTask;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Starts the libraries the screens rely on (image loader, metrics, HTTP client) and finds out
 * from the billing service whether a purchase removed the ads.
 */
public class App extends Application {

    /**
     * Assigned in onCreate, so static callers can reach the running Application from there on.
     */
    private static App instance;
    /**
     * Created on the first getRetrofitApi call and returned by every later call.
     */
    private static RetrofitApi retrofitApi;

    private BillingHelper billingHelper;
    /**
     * Starts true, so ads show until billing says otherwise; nothing shown here sets it back to
     * true.
     */
    private boolean showAd = true;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        YandexMetrica.activate(this, YandexMetricaConfig.newConfigBuilder(getString(R.string.metrica_key)).build());
        // The task inside onBillingConnected reads the billingHelper field when the connection
        // callback runs, not when this listener is created.
        billingHelper = new BillingHelper(this, new BillingListener() {
            @Override
            public void onBillingConnected(IInAppBillingService service) {
                // The owned in-app items are fetched through billingHelper, and the list arrives
                // in onPostExecute.
                new PurchasesTask(App.this, PurchasesTask.ITEM_TYPE_INAPP, billingHelper) {
                    @Override
                    protected void onPostExecute(List<String> products) {
                        // Any owned product removes the ads.
                        if (products != null && !products.isEmpty()) showAd = false;
                    }
                }.execute();
            }

            @Override
            public void onBillingPurchase() {
                showAd = false;
            }
        });
    }

    /**
     * True until the billing service reports an owned product or a purchase.
     */
    public boolean isShowAd() {
        return showAd;
    }

    /**
     * Callbacks run on the main thread. While the system property savefrom.server names a server
     * (e.g. "http://127.0.0.1:8080"), every request goes there, keeping its path and query.
     */
    public static RetrofitApi getRetrofitApi() {
        if (retrofitApi == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The property is read on every request, so changing it redirects later calls
                    // without rebuilding the client. When it is unset or is not a valid http or
                    // https URL, parse returns null and the request goes out unchanged.
                    HttpUrl server = HttpUrl.parse(System.getProperty("savefrom.server", ""));
                    if (server == null) return chain.proceed(request);
                    HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            }).build();
            // The base URL matters only for relative addresses; every RetrofitApi method takes a
            // full @Url.
            retrofitApi = new Retrofit.Builder()
                    .baseUrl("https://savefrom.example/")
                    .client(client)
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Each callback is posted to the main looper, so code in a callback
                            // can touch views.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
                    .create(RetrofitApi.class);
        }
        return retrofitApi;
    }
}
