/*
 * Downloads a media file over HTTP into a given File while showing progress and completion
 * notifications. startDownload packs the request into intent extras for the inherited
 * DownloadService. That service then calls downloadFromRetrofit with a notification id and
 * builder. The body is streamed to disk on the Retrofit callback. A finished notification and a
 * "reload_list" broadcast follow only when the write succeeds; a failed request or write just
 * removes the progress notification.
 */
package com.norvetro.savefrom;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.norvetro.base.Download;
import com.norvetro.base.DownloadService;
import com.norvetro.base.UrlContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MediaDownloadService extends DownloadService {

    /**
     * From Android O, startForegroundService is required for a background start.
     * downloadFromRetrofit then promotes the service with startForeground on N and later.
     */
    public static void startDownload(Context c, String name, UrlContent urlContent, int patch) {
        Intent intent = new Intent(c, MediaDownloadService.class);
        intent.putExtra("name", name);
        intent.putExtra("patch", patch);
        intent.putExtra("url", urlContent.getUrl());
        intent.putExtra("type", urlContent.getType());
        intent.putExtra("quality", urlContent.getQuality());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            c.startForegroundService(intent);
        } else {
            c.startService(intent);
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void downloadFromRetrofit(final int id, NotificationCompat.Builder mBuilder,
                                          final File file, final String name, String url, final String type) {
        // The same id is used for the progress notification, the foreground state and the finished
        // notification, so each replaces the one before.
        Notification notification = mBuilder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            startForeground(id, notification);
        } else {
            notificationManager.notify(id, notification);
        }
        Download download = new Download();
        download.setId(id);
        download.setTitle(name);
        download.setProgress(0);
        download.setPatch(file.getAbsolutePath());
        sendNotification(download, id, mBuilder, true);
        // enqueue runs the call asynchronously, so this method returns before any bytes are
        // written.
        App.getRetrofitApi().downloadFileWithFixedUrl(url)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        boolean written = writeResponseBodyToDisk(response.body(), file);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            stopForeground(STOP_FOREGROUND_REMOVE);
                        }
                        // Removes the progress notification, then reuses the same id for the
                        // finished one, which only a written file gets; the audio list reloads
                        // with it.
                        notificationManager.cancel(id);
                        if (written) {
                            Notification notification = buildNotificationFinish(getOpenIntent(type, file, name), name).build();
                            notificationManager.notify(id, notification);
                            sendBroadcast(new Intent("reload_list").putExtra("patch", file.getAbsolutePath()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            stopForeground(STOP_FOREGROUND_REMOVE);
                        }
                        notificationManager.cancel(id);
                    }
                });
    }

    /**
     * Copies the body in chunks of up to 4096 bytes. For example, a 10000-byte body is read as
     * 4096, 4096 and 1808, after which read returns -1. It returns false for a null body, any read
     * or write IOException, or a failure while closing. A return from finally overrides the
     * earlier true.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, File file) {
        // unsuccessful responses carry no body
        if (body == null) {
            return false;
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] fileReader = new byte[4096];
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, read);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                return false;
            }
        }
    }
}
