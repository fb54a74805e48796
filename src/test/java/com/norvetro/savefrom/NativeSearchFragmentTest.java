/*
 * Runs the link search as another app or the clipboard would start it, and reads the outcome
 * straight from the list adapter. The share and searched helpers are also used by the download
 * tests. One shared link yields two rows, the page's own links and the service's answer, each
 * finishing with a status and a list of files; a YouTube link stops before any search and offers a
 * dialog.
 */
package com.norvetro.savefrom;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvetro.base.ContentResult;
import com.norvetro.base.UrlContent;
import com.norvetro.savefrom.adapters.ContentResultAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeSearchFragmentTest {

    /**
     * Builds the same plain-text share intent another app would send.
     */
    static Intent share(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    /**
     * Reads the adapter's list directly, so rows count even before they are laid out.
     */
    static List<ContentResult> results(MainDrawerActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return ((ContentResultAdapter) list.getAdapter()).getResults();
    }

    /**
     * Waits until every row of the link search has ended, done or failed.
     */
    static List<ContentResult> searched(final MainDrawerActivity activity, final int rows) throws Exception {
        // The row count must match first, because rows may still be added; found rows reach status
        // 3 and the missing page's rows end at 2, so >= 2 means done or failed.
        Site.waitFor(() -> results(activity).size() == rows && results(activity).stream().allMatch(r -> r.getStatus() >= 2));
        return results(activity);
    }

    /**
     * Both kinds of row must list the test page's three files in page order, clip, song, photo,
     * under the page title.
     */
    private static void assertPageFiles(ContentResult result, String type) throws Exception {
        assertEquals(type, result.getType());
        assertEquals(3, result.getStatus());
        assertEquals("Test page", result.getHeaderContent());
        List<UrlContent> files = result.getUrlContents();
        assertEquals(3, files.size());
        assertEquals(Site.url("/clip.mp4"), files.get(0).getUrl());
        assertEquals("MP4", files.get(0).getType());
        assertEquals("MP3 audio", files.get(1).getType() + " " + files.get(1).getQuality());
        assertEquals(Site.url("/photo.jpg"), files.get(2).getUrl());
    }

    @Test
    public void sharedTextListsWhatThePageAndSaveOfflineFind() throws Exception {
        // Only the first link is used: both rows hold page.html's files, and the clip text shows
        // that link.
        MainDrawerActivity activity = MainDrawerActivityTest.launch(share("look at " + Site.url("/page.html") + " and " + Site.url("/other.html")));

        List<ContentResult> rows = searched(activity, 2);
        assertPageFiles(rows.get(0), "Search links");
        assertPageFiles(rows.get(1), "SaveOffline.com");
        assertEquals(Site.url("/page.html"), ((TextView) activity.findViewById(R.id.item_text_clip)).getText().toString());
        // Each file is a button of its row.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        LinearLayout buttons = list.getChildAt(0).findViewById(R.id.item_buttons);
        // A file button reads type then quality.
        assertEquals("MP4 video", ((TextView) buttons.getChildAt(0)).getText().toString());
        assertEquals("Done", ((TextView) list.getChildAt(0).findViewById(R.id.item_status)).getText().toString());
    }

    @Test
    public void textWithoutLinkChangesNothing() {
        MainDrawerActivity activity = MainDrawerActivityTest.launch(share("no link here"));

        // Text without a link adds no row and leaves the empty view shown.
        assertEquals(0, results(activity).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void missingPageFailsBothRows() throws Exception {
        // gone.html is not in the served folder, so both rows end at status 2, failed.
        MainDrawerActivity activity = MainDrawerActivityTest.launch(share(Site.url("/gone.html")));

        List<ContentResult> rows = searched(activity, 2);
        assertEquals(2, rows.get(0).getStatus());
        assertEquals("Search links", rows.get(0).getType());
        assertEquals(2, rows.get(1).getStatus());
    }

    @Test
    public void clipboardLinkIsSearchedByTheLinkSearchEntry() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "see " + Site.url("/page.html")));
        MainDrawerActivity activity = MainDrawerActivityTest.launch(new Intent(Intent.ACTION_MAIN));

        // The link search entry reads the clipboard, which is set before launch.
        MainDrawerActivityTest.select(activity, R.id.nav_search_links);

        List<ContentResult> rows = searched(activity, 2);
        assertPageFiles(rows.get(0), "Search links");
        assertPageFiles(rows.get(1), "SaveOffline.com");
    }

    @Test
    public void setUrlShowsAnAdAndSearchesThePageOnly() throws Exception {
        MainDrawerActivity launcher = MainDrawerActivityTest.launch(new Intent(Intent.ACTION_MAIN));
        // setUrl only starts a new activity; its intent is launched separately here.
        MainDrawerActivity.setUrl(launcher, Site.url("/page.html"));

        MainDrawerActivity activity = MainDrawerActivityTest.launch(shadowOf(launcher).getNextStartedActivity());

        // One row only: a setUrl start runs the page search without the service row.
        List<ContentResult> rows = searched(activity, 1);
        assertPageFiles(rows.get(0), "Search links");
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void youTubeLinkIsRefusedAndOffersTheDirectory() {
        // The refusal dialog appears at launch; no row is added before it is answered.
        String link = "https://www.youtube.com/watch?v=abc";
        MainDrawerActivity activity = MainDrawerActivityTest.launch(share(link));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("YouTube videos are not allowed"));
        assertEquals(0, results(activity).size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        Intent search = shadowOf(activity).getNextStartedActivity();
        // The positive button hands the link on, unchanged, under the action app.set.key and the
        // extra key.
        assertEquals("app.set.key", search.getAction());
        assertEquals(link, search.getStringExtra("key"));
    }
}
