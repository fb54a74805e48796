/*
 * Drives the main activity's drawer, its dialogs and the back key through Robolectric. The launch,
 * select and settle helpers are shared with the other test classes, so their timing rules hold
 * there too: every step idles the main looper before anything is read back. Content is read from
 * the fragment in the content frame, and started intents are taken from the activity's shadow.
 */
package com.norvetro.savefrom;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.norvetro.base.slidinguppanel.SlidingUpPanelLayout;
import com.norvetro.savefrom.fragments.HistoryFragment;
import com.norvetro.savefrom.fragments.NativeSearchFragment;
import com.norvetro.savefrom.fragments.WebSearchFragment;
import com.norvetro.savefrom.fragments.download.AudioDownloadFragment;
import com.norvetro.savefrom.fragments.download.ImageDownloadFragment;
import com.norvetro.savefrom.fragments.download.VideoDownloadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainDrawerActivityTest {

    /**
     * setup() runs the create, start and resume steps; the idle lets posted work such as fragment
     * transactions finish before callers inspect views.
     */
    static MainDrawerActivity launch(Intent intent) {
        MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Calls the listener the way a drawer tap would, then idles so the fragment swap commits
     * before content() is read.
     */
    static void select(MainDrawerActivity activity, int id) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        activity.onNavigationItemSelected(menu.findItem(id));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns whatever fragment currently fills the content frame, which is null before any has
     * been added.
     */
    static Fragment content(MainDrawerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void launcherOpensWebSearchWithThePanelHidden() {
        // A launcher intent carries no shared text, so the activity falls back to its default
        // section.
        MainDrawerActivity activity = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        assertEquals("Video search", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertTrue(content(activity) instanceof WebSearchFragment);
        assertTrue(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_web_search).isChecked());
        assertTrue(((SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout)).isPanelHidden());
    }

    @Test
    public void eachSectionSwapsTheContentAndTheTitle() {
        MainDrawerActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Both arrays are parallel, ids[i] going with fragments[i]; web search comes last so the
        // loop also checks a return to the start section.
        int[] ids = {R.id.nav_search_links, R.id.nav_video, R.id.nav_audio, R.id.nav_image, R.id.nav_history, R.id.nav_web_search};
        Class<?>[] fragments = {NativeSearchFragment.class, VideoDownloadFragment.class, AudioDownloadFragment.class,
                ImageDownloadFragment.class, HistoryFragment.class, WebSearchFragment.class};
        for (int i = 0; i < ids.length; i++) {
            select(activity, ids[i]);
            assertEquals(fragments[i], content(activity).getClass());
            assertEquals(menu.findItem(ids[i]).getTitle(), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            // Exactly one menu item may be checked at a time: the one just selected.
            for (int id : ids) assertEquals(id == ids[i], menu.findItem(id).isChecked());
        }
    }

    @Test
    public void dialogEntriesSendTheirIntents() {
        MainDrawerActivity activity = launch(new Intent(Intent.ACTION_MAIN));

        // Share, discussion and policy each open a dialog first; confirm() presses its positive
        // button and collects the intent it started.
        select(activity, R.id.nav_share);
        Intent share = confirm(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.norvetro.savefrom", share.getStringExtra(Intent.EXTRA_TEXT));

        select(activity, R.id.nav_discussion);
        assertTrue(confirm(activity).getDataString().startsWith("http://4pda.ru/forum/"));

        select(activity, R.id.nav_politic);
        assertEquals(activity.getString(R.string.privacy_policy), confirm(activity).getDataString());

        // The info entry only shows a message, so its dialog is read and not confirmed.
        select(activity, R.id.nav_info);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.youtube_disable), message.getText().toString());
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so each confirm sees only the
     * activity started by its own click, or null.
     */
    private static Intent confirm(Activity activity) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Drawer and panel slide frame by frame, and nothing draws here: their scroll is driven.
     */
    static void settle(View... views) {
        // Fifty steps of 20 ms give one second of looper time; computeScroll advances each view's
        // slide, which a drawn frame would otherwise do.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            for (View view : views) view.computeScroll();
        }
    }

    @Test
    public void backClosesTheDrawerThenThePanelThenAsksTheFragment() {
        MainDrawerActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        // The drawer opens without animation, while the panel is shown and expanded, so both are
        // open before the first back press.
        drawer.openDrawer(GravityCompat.START, false);
        panel.showPanel();
        panel.expandPanel();
        shadowOf(getMainLooper()).idle();

        // The first back closes only the drawer; the panel must stay expanded.
        activity.onBackPressed();
        settle(drawer, panel);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(panel.isPanelExpanded());

        // The second back collapses the panel, and the activity must not finish yet.
        activity.onBackPressed();
        settle(drawer, panel);
        assertFalse(panel.isPanelExpanded());
        assertFalse(activity.isFinishing());

        // With drawer and panel both closed, back passes on and finishes the activity; finishing
        // is immediate, so no settle is needed.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
