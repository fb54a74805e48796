package com.norvetro.base;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.io.File;

/**
 * Takes a download request, works out the target file and its notification, and leaves the
 * transfer to downloadFromRetrofit.
 */
public abstract class DownloadService extends Service {
    public static final String CHANNEL_ID = "savefrom_channel_01";

    // Push notifications use the ids 1 and 2.
    private static int lastId = 100;

    protected NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Utils.isOreo()) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads the extras name, patch (0 the private base folder, 1 the public one), url, type and
     * quality. The file is name + "." + the lower-cased type in that folder.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String name = intent.getStringExtra("name");
            String type = intent.getStringExtra("type");
            File folder = intent.getIntExtra("patch", 0) == 1 ? Utils.getOldBaseFolder(this) : Utils.getBaseFolder(this);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(name)
                    .setContentText(intent.getStringExtra("quality"))
                    .setOngoing(true);
            downloadFromRetrofit(++lastId, builder, new File(folder, name + "." + type.toLowerCase()), name,
                    intent.getStringExtra("url"), type);
        }
        return START_NOT_STICKY;
    }

    public abstract void downloadFromRetrofit(int id, NotificationCompat.Builder mBuilder,
                                              File file, String name, String url, String type);

    /**
     * Shows the download's progress in its notification; indeterminate while the size is unknown.
     */
    public void sendNotification(Download download, int id, NotificationCompat.Builder mBuilder, boolean indeterminate) {
        mBuilder.setContentTitle(download.getTitle()).setProgress(100, download.getProgress(), indeterminate);
        notificationManager.notify(id, mBuilder.build());
    }

    public NotificationCompat.Builder buildNotificationFinish(PendingIntent intent, String name) {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(name)
                .setContentText(getString(R.string.download_finished))
                .setContentIntent(intent)
                .setAutoCancel(true);
    }

    /**
     * Opens the file in this app: "<package>.show.audio", ".show.image" or ".show.video" by its
     * type, with its path as "patch" and its name as "title".
     */
    public PendingIntent getOpenIntent(String type, File file, String name) {
        String kind = FolderLoader.getKind(type.toLowerCase());
        Intent intent = new Intent(getPackageName() + ".show." + (kind == null ? "video" : kind))
                .setPackage(getPackageName())
                .putExtra("patch", file.getAbsolutePath())
                .putExtra("title", name);
        return PendingIntent.getActivity(this, file.getAbsolutePath().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
