/*
 * Shows downloaded files of one media kind, chosen by a subclass, in a grid, and handles viewing,
 * sharing, converting, copying and deleting them. The subclass supplies getList, which reads the
 * folder field; getColumn, a span multiplier; and getType, which is passed to Utils.shareFile.
 * onActivityCreated builds the adapter and layout and calls init. init lists the base folder and
 * then the old base folder, fills the adapter and sets the row actions.
 */
package com.norvetro.savefrom.fragments.download;

import android.content.DialogInterface;
import android.content.res.Configuration;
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

import com.norvetro.base.Utils;
import com.norvetro.base.classes.FileUtils;
import com.norvetro.base.classes.PermissionListener;
import com.norvetro.savefrom.ImageViewActivity;
import com.norvetro.savefrom.MainDrawerActivity;
import com.norvetro.savefrom.MediaViewActivity;
import com.norvetro.savefrom.R;
import com.norvetro.savefrom.adapters.FileAdapter;
import com.norvetro.savefrom.fragments.BaseFragment;

import java.io.File;
import java.util.List;

public abstract class BaseDownloadFragment extends BaseFragment {


    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.image_empty)
    ImageView imageEmpty;

    private FileAdapter adapter;
    public StaggeredGridLayoutManager mLayoutManager;
    /**
     * Read by the subclass's getList, so init sets it before each getList call. After init it
     * holds the old base folder when one exists, and otherwise the base folder.
     */
    public File folder;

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


        adapter = new FileAdapter(getActivity());
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);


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

    /**
     * Lists files on the calling thread, which here is the main thread.
     */
    private void init() {
        folder = Utils.getBaseFolder(getActivity());
        setConfigFromOrientation();

        // The base folder is listed first, so old-folder files follow it in the adapter.
        List<File> list = getList();
        try {
            folder = Utils.getOldBaseFolder(getActivity());
            if (folder != null) {

                // folder was just switched, so this call lists the old folder.
                List<File> oldList = getList();
                list.addAll(oldList);
            } else
                folder = Utils.getBaseFolder(getActivity());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }


        // The empty image follows each rebuilt list. delete shows it too when the last file is
        // removed.
        if (list.size() > 0)
            imageEmpty.setVisibility(View.GONE);
        else
            imageEmpty.setVisibility(View.VISIBLE);


        adapter.setList(list);

        adapter.setFileListener(new FileAdapter.FileListener() {
            @Override
            public void showVideo(File file) {
                MediaViewActivity.showActivity(getActivity(), file.getAbsolutePath(), file.getName());
            }

            @Override
            public void showImage(File file) {
                ImageViewActivity.showActivity(getActivity(), file.getAbsolutePath(), file.getName());
            }

            @Override
            public void shareFile(File file) {
                Utils.shareFile((MainDrawerActivity) getActivity(), file.getAbsolutePath(), file.getName(), getType());
            }

            @Override
            public void shareToMP3(File file) {
                // When this check fails, Utils.goToPlay is called with the package name instead of
                // converting.
                if (Utils.isVideoInstall(getActivity()))
                    Utils.shareToMP3((MainDrawerActivity) getActivity(), file.getAbsolutePath(), file.getName());
                else
                    Utils.goToPlay(getActivity(), "com.norvetro.videotomp3");
            }

            @Override
            public void copy(String patch, int position, int deleteOrNo) {
                FileUtils.copyFile(getActivity(), patch, deleteOrNo, new FileUtils.CopyFileListener() {
                    @Override
                    public void onSuccess(String patch) {

                        // A successful copy or move rebuilds the whole list through init.
                        if (getActivity() != null)
                            init();
                    }

                    @Override
                    public void onFailure() {

                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Error moving file", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void delete(final File item) {


                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getActivity().getResources().getString(R.string.delete))
                        .setMessage(item.getName())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row is removed only if the file was actually deleted. A
                                // failed delete leaves it listed.
                                if (item.delete()) {
                                    adapter.getList().remove(item);
                                    adapter.notifyDataSetChanged();
                                }
                                if (adapter.getList().size() == 0)
                                    imageEmpty.setVisibility(View.VISIBLE);
                            }
                        }).setNegativeButton(android.R.string.cancel, null)
                        .show();

            }
        });


    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setConfigFromOrientation();
    }

    private void setConfigFromOrientation() {
        if (mLayoutManager != null) {
            // The resource value is multiplied by the subclass's getColumn. For instance, if
            // R.integer.columns resolves to 2, a multiplier of 2 gives 4 spans and a multiplier of
            // 1 gives 2.
            int column = getResources().getInteger(R.integer.columns) * getColumn();
            mLayoutManager.setSpanCount(column);
        }
    }


    /**
     * Must read the folder field, which init sets before each call. The first returned list is
     * appended to, so it must be modifiable.
     */
    public abstract List<File> getList();

    /**
     * Multiplier for the R.integer.columns span count.
     */
    public abstract int getColumn();

    /**
     * Passed to Utils.shareFile as the file type.
     */
    public abstract String getType();
}
