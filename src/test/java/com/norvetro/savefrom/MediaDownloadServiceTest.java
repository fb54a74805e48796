/*
 * Follows a song from the link search result to a saved file: tapping its button opens the start
 * dialog, confirming requests MediaDownloadService, and runDownload runs that service inside the
 * test. Checks cover the target folder, name clashes and empty names, the finished notification
 * and what it opens, and a download whose file is missing. Requests are queued on the application
 * shadow, so downloadRequest must run after a dialog asked for one and before another asks.
 */
package com.norvetro.savefrom;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.norvetro.base.UrlContent;
import com.norvetro.base.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaDownloadServiceTest {

    /**
     * One application object serves the service, the notification manager and the queue of started
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Link search of the test page, then a tap on its song in row 0: the start dialog.
     */
    static AlertDialog tapSong(MainDrawerActivity activity) throws Exception {
        // Two rows come from one link: the page search and the service row. The song is the second
        // file, so its button is child 1 of row 0's button strip.
        NativeSearchFragmentTest.searched(activity, 2);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        ((LinearLayout) list.getChildAt(0).findViewById(R.id.item_buttons)).getChildAt(1).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The returned dialog may be the same one or a new one that the click opened, as with the
     * replace question.
     */
    static AlertDialog click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The next start of MediaDownloadService that the app asked for, null when there is none.
     */
    static Intent downloadRequest(Application app) {
        // Each call takes an intent off the queue, so other services started in between are
        // skipped and consumed, and a later call sees only later requests.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MediaDownloadService.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Runs the service for the download that the app asked for, until it ended.
     */
    static Notification runDownload(Application app) throws Exception {
        Intent request = downloadRequest(app);
        // The service is built from the request itself, with flags 0 and start id 1.
        Robolectric.buildService(MediaDownloadService.class, request).create().startCommand(0, 1);
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait ends once no notification is ongoing, meaning the progress one was replaced or
        // removed; the first one left, or null, is the result.
        Site.waitFor(() -> shadowOf(manager).getAllNotifications().stream().noneMatch(n -> (n.flags & Notification.FLAG_ONGOING_EVENT) != 0));
        return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void songIsSavedIntoThePrivateFolderAndItsNotificationOpensIt() throws Exception {
        MainDrawerActivity activity = MainDrawerActivityTest.launch(NativeSearchFragmentTest.share(Site.url("/page.html")));
        AlertDialog dialog = tapSong(activity);
        // The name field is prefilled with the page title.
        assertEquals("Test page", ((EditText) dialog.findViewById(R.id.item_name)).getText().toString());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Confirming a download also shows the ad toast.
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        Notification finished = runDownload(app);

        // The saved name is the dialog's name plus the song's extension, placed in the private
        // base folder.
        File file = new File(Utils.getBaseFolder(app), "Test page.mp3");
        assertArrayEquals(Site.SONG, Files.readAllBytes(file.toPath()));
        assertEquals("Test page", finished.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(finished.contentIntent).getSavedIntent();
        assertEquals("com.norvetro.savefrom.show.audio", open.getAction());
        // The file path travels in the extra named patch, both in the open intent and in the
        // reload broadcast.
        assertEquals(file.getAbsolutePath(), open.getStringExtra("patch"));
        Intent reload = shadowOf(app).getBroadcastIntents().stream().filter(i -> "reload_list".equals(i.getAction())).findFirst().get();
        assertEquals(file.getAbsolutePath(), reload.getStringExtra("patch"));
        // The song's button now names the file.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // After the download, row 0's song button shows the file name instead of the type.
        assertEquals("Test page.mp3", ((android.widget.TextView) ((LinearLayout) list.getChildAt(0).findViewById(R.id.item_buttons)).getChildAt(1)).getText().toString());

        // Clearing the component and naming the activity class lets the notification's intent
        // start the activity, which opens on the Music section.
        MainDrawerActivity opened = MainDrawerActivityTest.launch(open.setComponent(null).setClass(app, MainDrawerActivity.class));
        assertEquals("Music", ((android.support.v7.widget.Toolbar) opened.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void existingFileIsReplacedOrRenamedAndAnEmptyNameIsRefused() throws Exception {
        File file = new File(Utils.getBaseFolder(app), "Test page.mp3");
        // A one-byte file with the same name forces the replace question.
        Files.write(file.toPath(), new byte[]{1});
        MainDrawerActivity activity = MainDrawerActivityTest.launch(NativeSearchFragmentTest.share(Site.url("/page.html")));

        // Positive on the start dialog brings the replace question; negative there reopens the
        // name dialog with the exists error, and nothing is requested.
        AlertDialog replace = click(tapSong(activity), DialogInterface.BUTTON_POSITIVE);
        AlertDialog renamed = click(replace, DialogInterface.BUTTON_NEGATIVE);
        EditText name = renamed.findViewById(R.id.item_name);
        assertEquals(app.getString(R.string.file_already_exists), name.getError().toString());
        assertNull(downloadRequest(app));

        // An empty name is refused with its own error and no new request.
        name.setText("");
        AlertDialog again = click(renamed, DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.enter_file_name), ((EditText) again.findViewById(R.id.item_name)).getError().toString());

        ((EditText) again.findViewById(R.id.item_name)).setText("Test page");
        // The restored name clashes again, so two positive clicks are needed: one to start and one
        // to replace; the old file is gone before the download runs.
        click(click(again, DialogInterface.BUTTON_POSITIVE), DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        runDownload(app);
        assertArrayEquals(Site.SONG, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void publicFolderIsUsedOnceThePermissionIsGrantedAndRemembered() throws Exception {
        // With write permission granted, spinner position 1 selects the public folder.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainDrawerActivity activity = MainDrawerActivityTest.launch(NativeSearchFragmentTest.share(Site.url("/page.html")));
        AlertDialog dialog = tapSong(activity);
        ((Spinner) dialog.findViewById(R.id.item_patch)).setSelection(1);
        shadowOf(getMainLooper()).idle();

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        runDownload(app);

        assertArrayEquals(Site.SONG, Files.readAllBytes(new File(Utils.getOldBaseFolder(app), "Test page.mp3").toPath()));
        // The chosen position is stored under patch_position, so the next dialog starts with it.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("patch_position", 0));
    }

    @Test
    public void missingFileLeavesNoFinishedNotification() throws Exception {
        // The server folder has no lost.mp4, so the fetch fails.
        MediaDownloadService.startDownload(app, "lost", new UrlContent(Site.url("/lost.mp4"), "MP4", "video"), 0);

        // A failed download leaves no notification at all and no partial file.
        assertNull(runDownload(app));
        assertFalse(new File(Utils.getBaseFolder(app), "lost.mp4").exists());
    }
}
