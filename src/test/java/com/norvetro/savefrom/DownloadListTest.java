/*
 * Checks the video and image sections of the downloads list: which files appear where, the
 * "Private" and "Public" labels by folder, opening a file in its viewer, and the row popup's move,
 * convert and delete entries. The @Before method writes two videos to the base folder and one
 * image to the old base folder, and gives a duration only to a.mp4. Other tests also use the
 * static helpers list, text and popup to read rows and pick popup entries.
 */
package com.norvetro.savefrom;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.norvetro.base.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File videoA;
    private File videoB;
    private File image;

    @Before
    public void files() throws Exception {
        videoA = new File(Utils.getBaseFolder(app), "a.mp4");
        videoB = new File(Utils.getBaseFolder(app), "b.mp4");
        image = new File(Utils.getOldBaseFolder(app), "pic.jpg");
        for (File file : new File[]{videoA, videoB, image}) Site.write(file.getParentFile(), file.getName(), "media");
        // Only a.mp4 gets a duration: 125000 ms is 2 min 5 s, shown as "00:02:05". The source here
        // is built from a Uri of the path, while the audio tests use the path itself.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.parse(videoA.getAbsolutePath())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
    }

    static RecyclerView list(MainDrawerActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * row is a child index, so it reaches only laid-out rows.
     */
    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Opens the row's popup menu and picks the entry with that title.
     */
    static void popup(RecyclerView list, int row, int title) {
        list.getChildAt(row).findViewById(R.id.item_more).performClick();
        shadowOf(getMainLooper()).idle();
        // The popup's content is searched for its ListView, and entries are compared by their
        // titles in the current strings.
        ListView menu = findList(shadowOf(app()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItemImpl) menu.getAdapter().getItem(i)).getTitle().equals(app().getString(title))) {
                menu.performItemClick(null, i, 0);
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no entry has that title.
        throw new AssertionError("no entry " + app().getString(title));
    }

    /**
     * Depth-first: returns the first ListView met, or null if the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void videosAreListedAndPlayInTheViewer() {
        MainDrawerActivity activity = MainDrawerActivityTest.launch(new Intent(Intent.ACTION_MAIN));
        MainDrawerActivityTest.select(activity, R.id.nav_video);
        RecyclerView list = list(activity);

        // Two videos; the image is not in this section.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("a.mp4", text(list, 0, R.id.item_title));
        assertEquals("00:02:05", text(list, 0, R.id.item_time));
        assertEquals("Private", text(list, 1, R.id.item_patch));

        list.getChildAt(0).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        // The viewer is built from the intent the tap started, so it gets the same extras as in
        // the app.
        MediaViewActivity viewer = Robolectric.buildActivity(MediaViewActivity.class, show).setup().get();
        VideoView video = viewer.findViewById(R.id.video_view);
        assertEquals(videoA.getAbsolutePath(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());

        // Pausing the video also brings up the rate dialog checked next.
        viewer.findViewById(R.id.play_pause).performClick();
        assertFalse(video.isPlaying());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.text_rate), message.getText().toString());

        viewer.findViewById(R.id.share).performClick();
        // Sharing starts a chooser. The send intent is its EXTRA_INTENT, and it gives the file as
        // a FileProvider content Uri under "private/".
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals("content://com.norvetro.savefrom.fileprovider/private/a.mp4",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void imagesAreListedInTheDoubleGridAndOpen() {
        MainDrawerActivity activity = MainDrawerActivityTest.launch(new Intent(Intent.ACTION_MAIN));
        MainDrawerActivityTest.select(activity, R.id.nav_image);
        RecyclerView list = list(activity);

        // Images use a two-column staggered grid.
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Public", text(list, 0, R.id.item_patch));
        list.getChildAt(0).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), show.getStringExtra("patch"));
    }

    @Test
    public void popupMovesDeletesAndConverts() throws Exception {
        MainDrawerActivity activity = MainDrawerActivityTest.launch(new Intent(Intent.ACTION_MAIN));
        MainDrawerActivityTest.select(activity, R.id.nav_video);
        final RecyclerView list = list(activity);

        popup(list, 0, R.string.to_public);
        // Moving to public puts the file in the old base folder. The list reorders, so b.mp4
        // becomes row 0 and the moved file row 1.
        final File moved = new File(Utils.getOldBaseFolder(app), "a.mp4");
        Site.waitFor(() -> moved.exists() && text(list, 1, R.id.item_patch).equals("Public"));
        assertFalse(videoA.exists());
        // b.mp4's duration can't be read, so its row shows none.
        assertEquals("", text(list, 0, R.id.item_time));
        // Moving it back returns it to row 0 with its duration, since the metadata is keyed to the
        // private path.
        popup(list, 1, R.string.to_private);
        Site.waitFor(() -> videoA.exists() && text(list, 0, R.id.item_patch).equals("Private"));
        assertEquals("00:02:05", text(list, 0, R.id.item_time));
        assertFalse(moved.exists());

        popup(list, 0, R.string.to_mp3);
        // Convert to MP3 only opens the store page of another app.
        assertEquals("market://details?id=com.norvetro.videotomp3", shadowOf(activity).getNextStartedActivity().getDataString());

        // After a.mp4 is deleted, only b.mp4 remains.
        popup(list, 0, R.string.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(videoA.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("b.mp4", text(list, 0, R.id.item_title));

        MainDrawerActivityTest.select(activity, R.id.nav_image);
        // Deleting the only image leaves the section empty, so its empty view shows.
        popup(list(activity), 0, R.string.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(image.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_empty).getVisibility());
    }
}
