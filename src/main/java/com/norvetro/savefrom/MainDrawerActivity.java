/*
 * Runs the app's main screen: a navigation drawer that swaps one content fragment at a time into
 * the content frame, plus a sliding music panel and dialogs for sharing, discussion, privacy
 * policy and info. The intent action that started the activity picks the first screen, and some
 * routes also show an interstitial ad. The panel stays hidden until a track name exists. It is
 * reshown on metadata changes and hidden again when the music service broadcasts that it is being
 * destroyed. Every screen change goes through onNavigationItemSelected, which keeps the checked
 * drawer entry, the toolbar title and the fragment field in step.
 */
package com.norvetro.savefrom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.norvetro.base.slidinguppanel.SlidingUpPanelLayout;
import com.norvetro.savefrom.fragments.BaseFragment;
import com.norvetro.savefrom.fragments.HistoryFragment;
import com.norvetro.savefrom.fragments.NativeSearchFragment;
import com.norvetro.savefrom.fragments.WebSearchFragment;
import com.norvetro.savefrom.fragments.download.AudioDownloadFragment;
import com.norvetro.savefrom.fragments.download.ImageDownloadFragment;
import com.norvetro.savefrom.fragments.download.VideoDownloadFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class MainDrawerActivity extends BaseSoundActivity implements NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.toolbar)Toolbar toolbar;
    @BindView(R.id.drawer_layout)DrawerLayout drawer;
    @BindView(R.id.nav_view)NavigationView navigationView;
    @BindView(R.id.sliding_layout)SlidingUpPanelLayout panelLayout;

    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, or
     * unregistering throws for a receiver that was never registered.
     */
    private BroadcastReceiver receiverDestroy;
    /**
     * The last drawer item passed to onNavigationItemSelected. It is unchecked before the next one
     * is stored, so at most one entry carries a check.
     */
    private MenuItem menuItem;
    /**
     * The screen currently chosen, or null before any selection. Back handling asks it first, and
     * the posted runnables read it when they run.
     */
    private BaseFragment fragment;

    /**
     * Opens this activity with the "app.set.url" action. onCreate routes that action to the link
     * search screen and shows an ad; the "url" extra is not read in this class.
     */
    public static void setUrl(Context context, String url){
        Intent intent = new Intent(context, MainDrawerActivity.class);
        intent.putExtra("url", url);
        intent.setAction("app.set.url");
        context.startActivity(intent);
    }

    /**
     * Opens this activity with the "app.set.key" action. onCreate has no branch for it, so it
     * falls to the final else and opens web search.
     */
    public static void setKey(Context context, String key){
        Intent intent = new Intent(context, MainDrawerActivity.class);
        intent.putExtra("key", key);
        intent.setAction("app.set.key");
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // Initialises the ad SDK with the id from resources. This comes before the routing below,
        // which may call StartAppAd.showAd.
        StartAppSDK.init(this, getString(R.string.startup_id), true);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Aligns the hamburger icon with the drawer's current open or closed state, after the
        // listener is attached.
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        setPanelSlideListeners(panelLayout);
        // TextUtils.isEmpty covers both null and "", so the panel starts hidden when nothing has
        // been loaded.
        if (TextUtils.isEmpty(SoundMusicPlayer.getTrackName()))panelLayout.hidePanel();
        new initQuickControls().execute("");

        // A null action selects no screen, so the content frame stays empty until the user picks
        // an item. ACTION_SEND (text shared from another app) and "app.set.url" both lead to link
        // search, and the package-prefixed ".show.audio" action opens the audio list.
        String action = getIntent().getAction();
        if (action !=null){
            if (Intent.ACTION_SEND.equals(action)){
                onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_search_links));
            }else if (action.equals("app.set.url")){
                StartAppAd.showAd(this);
                onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_search_links));
            }else if (action.equals(getPackageName()+".show.audio")){
                onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_audio));
                StartAppAd.showAd(this);
            }else{
                // Any other action, including "app.set.key" and the launcher's MAIN, opens web
                // search.
                onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_web_search));
            }
        }

        // Hides the panel when the broadcast named package + ".music.service.destroy" arrives, so
        // it does not offer controls for a stopped player.
        receiverDestroy = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                panelLayout.hidePanel();
            }
        };
        registerReceiver(receiverDestroy, new IntentFilter(getPackageName()+".music.service.destroy"));
        // Only builds a sample post payload and logs it; no notification is shown from here.
        buildPostNotif();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiverDestroy);
        super.onDestroy();
    }

    @Override
    public void onMetaChanged() {
        super.onMetaChanged();
        // Reshows the panel once a track exists. This is the counterpart of the hide in onCreate
        // and in the destroy receiver.
        if (panelLayout.isPanelHidden()&& SoundMusicPlayer.getTrackName()!=null)panelLayout.showPanel();
    }

    private void buildUpNotif() {
        // Builds a JSON payload in the update shape that SilentPushReceiver parses (type,
        // versionCode, title, description, url) and writes it to the log.
        JSONObject object = new JSONObject();
        try {
            object.put("type", SilentPushReceiver.TYPE_UPDATE);
            object.put("versionCode", 50);
            object.put("title", "A new version 3.7.0 is available.");
            object.put("description", "Click to update");
            object.put("url", "market://details?id="+getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("tr", "notif "+ object.toString());
    }

    /**
     * Builds a post-type payload (type, title, description, url), without versionCode, which the
     * receiver checks only for updates.
     */
    private void buildPostNotif() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", SilentPushReceiver.TYPE_POST);
            object.put("title", "SaveFrom");
            object.put("description", "New version!!!");
            object.put("url", "https://savefrom.example/");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("tr", "notif "+ object.toString());
    }

    @Override
    public void onBackPressed() {
        // Back is handled in a fixed order: close an open drawer first, then collapse an expanded
        // music panel, and only then ask the fragment.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (panelLayout.isPanelExpanded()) {
                panelLayout.collapsePanel();
            }else{
                // The activity handles back only when the fragment's onBack returns true. With no
                // fragment set, back is consumed and nothing happens.
                if (fragment!=null && fragment.onBack()) {
                    super.onBackPressed();
                }
            }
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        final int id = item.getItemId();
        // Clears the check on the previous entry. Dialog entries also become menuItem but are not
        // checked themselves.
        if (menuItem!=null)menuItem.setChecked(false);
        menuItem = item;
        switch (id){
            case R.id.nav_search_links:{
                fragment = new NativeSearchFragment();
                menuItem.setChecked(true);
                toolbar.setTitle(menuItem.getTitle());
                // Defers the transaction to a later turn of the main looper. The runnable reads
                // the field when it runs, so it shows whichever fragment is current at that
                // moment.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showFragment(fragment);
                    }
                });
                break;
            }case R.id.nav_web_search:{
                fragment = new WebSearchFragment();
                menuItem.setChecked(true);
                toolbar.setTitle(menuItem.getTitle());
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showFragment(fragment);
                    }
                });
                break;
            }case R.id.nav_video:{
                fragment = new VideoDownloadFragment();
                menuItem.setChecked(true);
                toolbar.setTitle(menuItem.getTitle());
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showFragment(fragment);
                    }
                });
                break;
            }case R.id.nav_audio:{
                fragment = new AudioDownloadFragment();
                menuItem.setChecked(true);
                toolbar.setTitle(menuItem.getTitle());
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showFragment(fragment);
                    }
                });
                break;
            }case R.id.nav_image:{
                fragment = new ImageDownloadFragment();
                menuItem.setChecked(true);
                toolbar.setTitle(menuItem.getTitle());
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showFragment(fragment);
                    }
                });
                break;
            }case R.id.nav_history:{
                fragment = new HistoryFragment();
                menuItem.setChecked(true);
                toolbar.setTitle(menuItem.getTitle());
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showFragment(fragment);
                    }
                });
                break;
            }case R.id.nav_share:{
                // Shares a store-page link for this package as plain text through the system share
                // chooser; Cancel just dismisses.
                new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.text_dialog_share)
                        .setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                final String appPackageName = getPackageName();
                                Intent i = new Intent();
                                i.setAction(Intent.ACTION_SEND);
                                i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + appPackageName);
                                i.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
                                i.setType("text/plain");
                                startActivity(i);
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
                break;
            }case R.id.nav_discussion:{
                new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.text_discusion)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://4pda.ru/forum/index.php?showtopic=426262&view=findpost&p=19185518"));
                                MainDrawerActivity.this.startActivity(intent);
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
                break;
            }case R.id.nav_politic:{
                // setCancelable(false) means only the OK or Cancel button closes this dialog; back
                // and outside taps do not.
                new AlertDialog.Builder(this).setTitle("Privacy Politic").setMessage("Go to the browser to view?").setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy)));
                                MainDrawerActivity.this.startActivity(intent);
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
                break;
            }case R.id.nav_info:{
                new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.youtube_disable)
                        .setPositiveButton("ok", null).show();
                break;
            }
        }
        // Runs for every item, dialog entries included, so the drawer never stays open after a
        // selection.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void showFragment(BaseFragment mFragment){
        // replace removes whatever fragment is in content_frame. commitAllowingStateLoss lets the
        // posted commit run even after state has been saved, at the cost of not restoring this
        // change.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mFragment).commitAllowingStateLoss();
    }
}
