package com.norvetro.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Helpers shared by the apps built on this library: versions, folders, fonts, links and sharing.
 */
public class Utils {

    /**
     * Kinds of list that playback can start from; only NA is used, for plain file lists.
     */
    public enum IdType {
        NA
    }

    public static boolean isOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The app's private download folder, created when missing. No permission is needed for it.
     */
    public static File getBaseFolder(Context context) {
        File folder = new File(context.getFilesDir(), "downloads");
        folder.mkdirs();
        return folder;
    }

    /**
     * The public download folder used by older versions, created when missing. Writing to it needs
     * the storage permission.
     */
    public static File getOldBaseFolder(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory(), "SaveFrom");
        folder.mkdirs();
        return folder;
    }

    public static Typeface getFont(Context context, String name) {
        return Typeface.createFromAsset(context.getAssets(), name);
    }

    /**
     * True for links to youtube.com (any subdomain) and youtu.be.
     */
    public static boolean isYouTube(String url) {
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        if (host == null) return false;
        host = host.toLowerCase();
        return host.equals("youtu.be") || host.equals("youtube.com") || host.endsWith(".youtube.com");
    }

    /**
     * The key app unlocks YouTube links. Only its installation counts.
     */
    public static boolean isKeyInstall(Context context) {
        return isInstall(context, context.getPackageName() + ".key");
    }

    public static boolean isVideoInstall(Context context) {
        return isInstall(context, "com.norvetro.videotomp3");
    }

    private static boolean isInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the video to the converter app, which must be installed (see isVideoInstall).
     */
    public static void shareToMP3(Activity activity, String patch, String title) {
        Intent intent = getShareIntent(activity, patch, title, "video");
        intent.setPackage("com.norvetro.videotomp3");
        activity.startActivity(intent);
    }

    /**
     * Opens the store page of packageName, in the browser when no store app is there.
     */
    public static void goToPlay(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * type is "video", "audio" or "image". The file goes out through the FileProvider, since file
     * links may not leave the app from API 24 on.
     */
    public static void shareFile(Activity activity, String patch, String title, String type) {
        activity.startActivity(Intent.createChooser(getShareIntent(activity, patch, title, type), title));
    }

    private static Intent getShareIntent(Context context, String patch, String title, String type) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(patch));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type + "/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * The name a download of this content is saved under, e.g. "clip" and "mp4" give "clip.mp4".
     * The quality is not part of it.
     */
    public static String getLocalFileName(Context context, String name, String type, String quality) {
        return name + "." + type;
    }
}
