/*
 * Shows a tabbed downloads screen: a ViewPager with video, audio and image download pages, and a
 * TabLayout that mirrors the pager. Views are bound in onCreateView. onActivityCreated then passes
 * a listener to the hosting MainDrawerActivity's enablePermissions and builds the tabs, both
 * immediately and again whenever that listener reports success. The launching intent's action can
 * preselect the audio tab.
 */
package com.norvetro.savefrom.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvetro.base.classes.PermissionListener;
import com.norvetro.savefrom.MainDrawerActivity;
import com.norvetro.savefrom.R;
import com.norvetro.savefrom.fragments.download.AudioDownloadFragment;
import com.norvetro.savefrom.fragments.download.ImageDownloadFragment;
import com.norvetro.savefrom.fragments.download.VideoDownloadFragment;

import java.util.ArrayList;
import java.util.List;

public class DownloadsFragment extends BaseFragment {

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    private PageAdapter pageAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_downloads, container, false);
        // Binding must happen here, before initTab runs, because viewPager and tabLayout stay null
        // until ButterKnife fills them.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainDrawerActivity)getActivity()).enablePermissions(getActivity(), new PermissionListener() {
            @Override
            public void onSuccess() {
                initTab();
            }

            @Override
            public void onFailure() {}
        });
        // This call runs whatever the permission outcome is; if onSuccess also fires, initTab runs
        // again and replaces the adapter with a new one holding fresh page fragments.
        initTab();
    }

    private void initTab() {
        pageAdapter = new PageAdapter(getChildFragmentManager());
        viewPager.setAdapter(pageAdapter);
        // Called after setAdapter so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        String action = getActivity().getIntent().getAction();
        if (action != null) {
            // The check uses contains, so any action that includes the package name plus
            // ".show.audio" selects index 1, which is the audio page in PageAdapter's order.
            if (action.contains(getActivity().getPackageName() + ".show.audio"))
                viewPager.setCurrentItem(1);
        }
    }

    public class PageAdapter extends FragmentStatePagerAdapter {

        /**
         * Pages are created once per adapter and returned by index, so their order sets the tab
         * order and must match titles.
         */
        private List<Fragment> fragments = new ArrayList<>();
        private List<Integer> titles;

        public PageAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new VideoDownloadFragment());
            fragments.add(new AudioDownloadFragment());
            fragments.add(new ImageDownloadFragment());

            titles = new ArrayList<>();
            titles.add(R.string.tab_video);
            titles.add(R.string.tab_audio);
            titles.add(R.string.tab_image);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // titles holds string resource IDs, resolved through the outer fragment's resources,
            // so the fragment must be attached when a title is requested.
            return getResources().getString(titles.get(position));
        }
    }
}
