/*
 * Checks the audio section end to end under Robolectric: listing, playback through MusicPlayer,
 * the player panel, media buttons, deletion, launch and reload intents, and SongLoader's handling
 * of files without metadata. The @Before method writes three songs, registers their metadata with
 * the media shadows and binds the music service so the activity connects to it. Each test then
 * opens the section with audioSection and acts on rows by index.
 */
package com.norvetro.savefrom;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.session.MediaSessionLegacyHelper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.norvetro.base.MusicPlayer;
import com.norvetro.base.Utils;
import com.norvetro.base.classes.SongLoader;
import com.norvetro.base.models.Song;
import com.norvetro.base.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloadFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Index 0 and 1 lie in the base folder and index 2 in the old base folder, which the list
     * labels "Public"; the rows appear in this order.
     */
    private final File[] songs = new File[3];
    /**
     * Kept so a test can destroy the service and check what the screen does then.
     */
    private ServiceController<SoundMusicService> service;

    /**
     * Two private songs and a public one, five seconds each; the music service answers the
     * activity's binding.
     */
    @Before
    public void songs() throws Exception {
        String[] titles = {"First", "Second", "Third"};
        File[] folders = {Utils.getBaseFolder(app), Utils.getBaseFolder(app), Utils.getOldBaseFolder(app)};
        for (int i = 0; i < 3; i++) {
            songs[i] = new File(folders[i], "song" + i + ".mp3");
            Site.write(folders[i], songs[i].getName(), "audio");
            // The shadows answer only for data sources registered under this path, so metadata and
            // playback info are keyed to each file; 5000 ms shows as "00:05".
            DataSource source = DataSource.toDataSource(songs[i].getAbsolutePath());
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, titles[i]);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Band");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
            // MediaInfo(5000, 0) gives five seconds of playback with no preparation delay, so a
            // song ends after five seconds of looper time.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        // The service is created here and its binder is returned for a bind to SoundMusicService,
        // so the activity connects without a real service start.
        service = Robolectric.buildService(SoundMusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SoundMusicService.class),
                new ComponentName(app, SoundMusicService.class), service.get().onBind(new Intent()));
    }

    private static MainDrawerActivity audioSection(Intent intent) throws Exception {
        MainDrawerActivity activity = MainDrawerActivityTest.launch(intent);
        // A ".show.audio" launch opens the section by itself; any other action selects it in the
        // drawer.
        if (!intent.getAction().endsWith(".show.audio")) MainDrawerActivityTest.select(activity, R.id.nav_audio);
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Tests address rows with getChildAt, so the wait needs three laid-out children as well as
        // three items.
        Site.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        return activity;
    }

    private static String panelText(MainDrawerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends one ACTION_DOWN key event to this package only, then idles so the receiver's work has
     * run before the caller asserts.
     */
    private void mediaButton(int keyCode) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void songsPlayFromTheTappedOneAndThePanelFollows() throws Exception {
        MainDrawerActivity activity = audioSection(new Intent(Intent.ACTION_MAIN));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        assertEquals("First", DownloadListTest.text(list, 0, R.id.item_title));
        assertEquals("Band", DownloadListTest.text(list, 0, R.id.item_author));
        assertEquals("00:05", DownloadListTest.text(list, 0, R.id.item_time));
        assertEquals("Public", DownloadListTest.text(list, 2, R.id.item_patch));

        // Tapping row 1 starts playback from "Second" and shows the panel.
        list.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(panel.isPanelHidden());
        assertEquals("Second", panelText(activity, R.id.song_title));
        assertTrue(MusicPlayer.isPlaying());
        // Built to match the receiver's intent, this is the key under which the media session is
        // looked up: present while playing, gone once the service is destroyed.
        PendingIntent keys = PendingIntent.getBroadcast(app, 0, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(app, SoundMediaButtonReceiver.class)), PendingIntent.FLAG_IMMUTABLE);
        assertNotNull(MediaSessionLegacyHelper.getHelper(app).getSession(keys));

        activity.findViewById(R.id.play_pause).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(MusicPlayer.isPlaying());
        // While paused the button offers "Play"; the play key makes it offer "Pause" again.
        assertEquals("Play", panelText(activity, R.id.play_pause));
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertEquals("Pause", panelText(activity, R.id.play_pause));
        mediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(MusicPlayer.isPlaying());
        // Next moves from Second to Third.
        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Third", panelText(activity, R.id.song_title));

        service.destroy();
        MainDrawerActivityTest.settle(panel);
        assertTrue(panel.isPanelHidden());
        assertNull(MediaSessionLegacyHelper.getHelper(app).getSession(keys));
    }

    @Test
    public void deletingASongLeavesTheOthersListedAndSilent() throws Exception {
        MainDrawerActivity activity = audioSection(new Intent(Intent.ACTION_MAIN));
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // Confirms the delete dialog for row 0; nothing is playing afterwards.
        DownloadListTest.popup(list, 0, R.string.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(songs[0].exists());
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(MusicPlayer.getTrackName());

        // With First gone, row 0 is now Second.
        list.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Second", MusicPlayer.getTrackName());
    }

    @Test
    public void finishedDownloadLaunchPlaysTheNamedSong() throws Exception {
        // The "patch" extra names the file to play; Third lies in the old base folder.
        audioSection(new Intent(app.getPackageName() + ".show.audio").putExtra("patch", songs[2].getAbsolutePath()));

        assertEquals("Third", MusicPlayer.getTrackName());
    }

    @Test
    public void reloadPutsTheNewSongFirstAndPlaybackMovesOnAtTheEnd() throws Exception {
        MainDrawerActivity activity = audioSection(new Intent(Intent.ACTION_MAIN));
        final RecyclerView list = activity.findViewById(R.id.recycler_view);

        // A "reload_list" broadcast naming a song brings it to the top, so the rows become Third,
        // First, Second.
        app.sendBroadcast(new Intent("reload_list").putExtra("patch", songs[2].getAbsolutePath()));
        Site.waitFor(() -> DownloadListTest.text(list, 0, R.id.item_title).equals("Third"));
        assertEquals("First", DownloadListTest.text(list, 1, R.id.item_title));

        // Row 1 is now First. Six seconds of looper time pass its 5000 ms, so playback moves on to
        // Second, and six more seconds still find Second.
        list.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Second", MusicPlayer.getTrackName());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Second", MusicPlayer.getTrackName());
    }

    @Test
    public void songTitleFallsBackToTheFileNameAndUnreadableFilesAreLeftOut() throws Exception {
        File plain = new File(Utils.getBaseFolder(app), "plain.mp3");
        Site.write(plain.getParentFile(), plain.getName(), "audio");

        // No metadata is registered for this file, so the title falls back to the file name and
        // the duration to 0; a file that does not exist gives null.
        Song song = SongLoader.getSongForMetadata(plain);
        assertEquals("plain.mp3", song.getTitle());
        assertEquals(0, song.getDuration());
        assertNull(SongLoader.getSongForMetadata(new File(Utils.getBaseFolder(app), "missing.mp3")));
    }
}
