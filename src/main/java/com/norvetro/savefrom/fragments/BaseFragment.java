package com.norvetro.savefrom.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * A drawer section. preferences is the app's default preferences, set in onCreate.
 */
public class BaseFragment extends Fragment {

    protected SharedPreferences preferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    /**
     * Asked on back; true lets the activity handle it.
     */
    public boolean onBack() {
        return true;
    }
}
