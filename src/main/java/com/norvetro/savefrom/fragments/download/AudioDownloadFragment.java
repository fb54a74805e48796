/*
 * Lists downloaded audio files as songs in a grid, plays them, and lets the user share, copy or
 * delete each one. onCreateView binds the views. onActivityCreated then builds the adapter and
 * layout, registers for music-state callbacks, creates a receiver and runs init. init wires the
 * row actions and starts reloadSongs, which scans the base folder and the old base folder on a
 * background thread and hands the ordered list to the adapter on the main thread. Between onResume
 * and onStop, a "reload_list" broadcast reloads the list with the song from its "patch" extra
 * moved to the front.
 */
package com.norvetro.savefrom.fragments.download;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvetro.base.FolderLoader;
import com.norvetro.base.Utils;
import com.norvetro.base.classes.FileUtils;
import com.norvetro.base.classes.PermissionListener;
import com.norvetro.base.classes.SongLoader;
import com.norvetro.base.models.Song;
import com.norvetro.savefrom.BaseSoundActivity;
import com.norvetro.savefrom.MainDrawerActivity;
import com.norvetro.savefrom.R;
import com.norvetro.savefrom.SoundMusicPlayer;
import com.norvetro.savefrom.adapters.SongAdapter;
import com.norvetro.savefrom.fragments.BaseFragment;
import com.norvetro.savefrom.listeners.MusicStateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioDownloadFragment extends BaseFragment implements MusicStateListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Assigned only in onActivityCreated. Its list is both what is shown and what delete edits in
     * place.
     */
    SongAdapter adapter;
    @BindView(R.id.image_empty)
    ImageView imageEmpty;
    /**
     * Its span count comes from R.integer.columns, so it can change with the configuration.
     */
    public StaggeredGridLayoutManager mLayoutManager;


    /**
     * Built in onActivityCreated, which runs before onResume registers it with the "reload_list"
     * filter. onStop unregisters it.
     */
    private BroadcastReceiver receiver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_list, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new SongAdapter(getContext());
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // Needs mLayoutManager, so it runs only after the layout manager is created.
        setConfigFromOrientation();


        ((BaseSoundActivity) getActivity()).setMusicStateListenerListener(this);


        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast may arrive after the fragment has left its activity, and then
                // nothing is reloaded.
                if (getActivity() != null) {
                    String patch = intent.getStringExtra("patch");
                    reloadSongs(patch);
                }
            }
        };

        ((MainDrawerActivity) getActivity()).enablePermissions(getActivity(), new PermissionListener() {
            @Override
            public void onSuccess() {
                init();
            }

            @Override
            public void onFailure() {

            }
        });


        init();
    }

    private void init() {
        adapter.setFileListener(new SongAdapter.FileListener() {

            @Override
            public void play(Song[] songs, Song song, int position) {
                // Plays the given songs starting at position, the index of the tapped row.
                SoundMusicPlayer.playAll(getContext(), songs, position, -1, Utils.IdType.NA, false);
            }

            @Override
            public void shareToMP3(File file) {

                Intent broadcast = new Intent("").putExtra("patch", file.getAbsoluteFile());
            }

            @Override
            public void delete(Song item, final int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getActivity().getResources().getString(R.string.delete))
                        .setMessage(item.getTitle())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The list changes only when the file is really deleted, so a
                                // failed delete leaves the row in place.
                                File deleteFile = new File(item.getPatch());
                                if (deleteFile.delete()) {
                                    adapter.getList().remove(item);
                                    adapter.notifyDataSetChanged();
                                }
                                // Checked even when deletion failed, so the empty image follows
                                // the list as it stands.
                                if (adapter.getList().size() == 0)
                                    imageEmpty.setVisibility(View.VISIBLE);
                                else {
                                    // Refreshes the songs that a tapped row plays from; playback
                                    // is left as it is.
                                    adapter.getSongIds();
                                }
                            }
                        }).setNegativeButton(android.R.string.cancel, null)
                        .show();

            }

            @Override
            public void copy(String patch, int position, int deleteOrNo) {
                // deleteOrNo is passed to FileUtils.copyFile unchanged. The callbacks may run
                // after the fragment is detached, hence the getActivity checks.
                FileUtils.copyFile(getActivity(), patch, deleteOrNo, new FileUtils.CopyFileListener() {
                    @Override
                    public void onSuccess(String patch) {

                        // Passing null reloads in plain scan order, with no song moved to the
                        // front.
                        if (getActivity() != null)
                            reloadSongs(null);
                    }

                    @Override
                    public void onFailure() {

                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Error moving file", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void shareFile(File file) {
                Utils.shareFile((MainDrawerActivity) getActivity(), file.getAbsolutePath(), file.getName(), getType());
            }
        });

        reloadSongs(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setConfigFromOrientation();
    }

    /**
     * R.integer.columns is a resource, so its value can differ by orientation or screen. The null
     * check covers a configuration change that comes before onActivityCreated has made the layout
     * manager.
     */
    private void setConfigFromOrientation() {
        if (mLayoutManager != null) {
            int column = getResources().getInteger(R.integer.columns);
            mLayoutManager.setSpanCount(column);
        }
    }


    /**
     * Builds the song list off the main thread and applies it on the main thread. When newPatch is
     * not null, each song whose absolute path appears inside it is placed ahead of the others, and
     * scan order is kept within each group. For example, with newPatch "/d/a.mp3" and files
     * [/d/b.mp3, /d/a.mp3], the result is [a, b]. With null, the list keeps scan order and a
     * pending ".show.audio" intent is played afterwards.
     */
    @SuppressLint("StaticFieldLeak")
    public void reloadSongs(final String newPatch) {
        if (getActivity() == null) return;

        new AsyncTask<Void, Void, List<Song>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<Song> doInBackground(Void... ignored) {
                List<Song> list = new ArrayList<>();
                List<Song> newList = new ArrayList<>();


                // The fragment can detach before the task runs. An empty list is then returned,
                // and onPostExecute exits on the same check.
                if (getActivity() == null) return list;

                List<File> audioFiles = FolderLoader.getMediaFiles(Utils.getBaseFolder(getActivity()), FolderLoader.AUDIO_EXT);
                // Failures while reading the old folder are printed and ignored, so the base
                // folder's songs still load.
                try {
                    File folder = Utils.getOldBaseFolder(getActivity());
                    if (folder != null) {

                        List<File> oldAudioFiles = FolderLoader.getMediaFiles(folder, FolderLoader.AUDIO_EXT);
                        audioFiles.addAll(oldAudioFiles);
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }


                // Songs matching the given path go to the front of the list
                for (int i = 0; i < audioFiles.size(); i++) {
                    // Files whose metadata yields no song are skipped.
                    Song song = SongLoader.getSongForMetadata(audioFiles.get(i));
                    if (song == null)
                        continue;

                    if (newPatch != null) {
                        // Uses contains, not equals, so a newPatch holding several paths can move
                        // several songs up.
                        if (newPatch.contains(audioFiles.get(i).getAbsolutePath()))
                            newList.add(song);
                        else
                            list.add(song);
                    } else
                        list.add(song);
                }
                // Matched songs come first, then the rest.
                newList.addAll(list);

                return newList;
            }

            @Override
            protected void onPostExecute(List<Song> list) {
                if (getActivity() == null)
                    return;

                adapter.setList(list);

                if (adapter.getList().size() == 0)
                    imageEmpty.setVisibility(View.VISIBLE);
                else
                    imageEmpty.setVisibility(View.GONE);

                if (newPatch == null) {


                    // Only a full reload, with newPatch null, answers an activity that was opened
                    // to show a given audio file.
                    Intent intent = getActivity().getIntent();
                    String action = intent.getAction();

                    // The action is the app's package name followed by ".show.audio".
                    if (action != null && action.equals(getActivity().getPackageName() + ".show.audio")) {

                        String patch = intent.getStringExtra("patch");
                        // Stays 0 when no song path equals the "patch" extra, so playback then
                        // starts at the first song.
                        int index = 0;

                        for (int y = 0; y < adapter.getList().size(); y++) {
                            if (adapter.getList().get(y).patch.equals(patch)) {
                                index = y;
                                break;
                            }
                        }

                        SoundMusicPlayer.playAll(getContext(), adapter.getSongIds(), index, -1, Utils.IdType.NA, false);
                        // Replacing the intent stops later reloads from starting the same playback
                        // again.
                        getActivity().setIntent(new Intent());
                    }
                }
            }
        }.execute();
    }


    @Override
    public void restartLoader() {
    }

    @Override
    public void onPlaylistChanged() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcasts sent while the fragment is stopped are not received.
        getActivity().registerReceiver(receiver, new IntentFilter("reload_list"));
    }

    @Override
    public void onStop() {

        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example if onResume never ran.
            getActivity().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            //The receiver was not registered.
        }
        super.onStop();
    }

    public String getType() {
        return "audio";
    }

    @Override
    public void onMetaChanged() {

        // Redraws the rows when playback metadata changes. The views may not be bound yet, hence
        // the checks.
        if (recyclerView != null)
            if (recyclerView.getAdapter() != null)
                recyclerView.getAdapter().notifyDataSetChanged();
    }
}
