/*
 * Turns a JSON payload, sent as a string extra, into a user notification. onReceive parses the
 * type. Update payloads pass only when versionCode exceeds 50; post payloads always pass; any
 * other type is ignored. buildNotification reads title, description and url and returns a builder
 * whose tap opens the url. The type doubles as the notification id, so a new payload of the same
 * type replaces the shown one. Missing or malformed fields are caught as JSONException and nothing
 * is posted.
 */
package com.norvetro.savefrom;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvetro.base.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SilentPushReceiver extends BroadcastReceiver {

    public static final int TYPE_UPDATE = 1;
    public static final int TYPE_POST = 2;
    /**
     * Identifies the low-importance channel created on Oreo and later; the builder must use the
     * same id.
     */
    public static final String CHANNEL_ID = "savefrom_channel_02";

    private NotificationManagerCompat notificationManager;

    /**
     * Zero means unset. The first notification built by this receiver instance fixes the
     * timestamp, and later ones reuse it.
     */
    private long mNotificationPostTime = 0;

    private void createNotificationChannel(Context context) {
        if (Utils.isOreo()) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "SaveFrom", NotificationManager.IMPORTANCE_LOW);
            // Creating a channel that already exists has no effect, so calling this on each
            // broadcast is harmless.
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String payload = intent.getStringExtra(".extra.payload");
        Log.e("tr", "payload "+payload);

        notificationManager = NotificationManagerCompat.from(context);
        createNotificationChannel(context);

        NotificationCompat.Builder mBuilder = null;
        try {
            JSONObject jsonObject = new JSONObject(payload);
            final int type = jsonObject.getInt("type");

            switch (type){
                case TYPE_UPDATE:{
                    // For example, versionCode 51 builds a notification, while 50 or lower leaves
                    // mBuilder null and nothing is posted.
                    if (jsonObject.getInt("versionCode") > 50){
                        mBuilder = buildNotification(context, jsonObject);
                    }
                    break;
                }
                case TYPE_POST:{
                    mBuilder = buildNotification(context, jsonObject);
                    break;
                }
            }

            if (mBuilder!=null) {
                notificationManager.notify(type, mBuilder.build());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private NotificationCompat.Builder buildNotification(Context context, JSONObject jsonObject) {
        try {
            String title = jsonObject.getString("title");
            String description = jsonObject.getString("description");
            String url = jsonObject.getString("url");

            // Request code 0 with FLAG_UPDATE_CURRENT updates a matching pending intent's extras
            // instead of creating a separate one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0, new Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Bitmap largeIcon = ImageLoader.getInstance().loadImageSync("drawable://" + R.mipmap.ic_launcher);

            if (mNotificationPostTime == 0){
                mNotificationPostTime = System.currentTimeMillis();
            }
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_logo)
                    .setLargeIcon(largeIcon)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(title)
                    .setContentText(description)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(mNotificationPostTime);
            if (Utils.isJellyBeanMR1()) {
                // From JB MR1 the timestamp is hidden, so setWhen only affects ordering there.
                mBuilder.setShowWhen(false);
            }
            if (Utils.isLollipop()){
                mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }
            if (Utils.isOreo()) {
                mBuilder.setColorized(true);
            }
            return mBuilder;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when title, description or url is missing; the caller treats null as
        // nothing to show.
        return null;
    }

}
