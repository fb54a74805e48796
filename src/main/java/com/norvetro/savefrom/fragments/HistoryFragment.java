/*
 * Keeps and shows the list of results the user opened. getHistory turns the JSON array stored
 * under "history" into StreamPreviewInfo objects, and addHistory rebuilds that array with the new
 * entry in front and writes it back. Both methods are static, so WebSearchFragment can store a
 * tapped result without an instance. onCreateView binds the views before onActivityCreated fills
 * the list from those preferences, and a tap hands the entry's webpage_url to
 * MainDrawerActivity.setUrl.
 */
package com.norvetro.savefrom.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvetro.savefrom.MainDrawerActivity;
import com.norvetro.savefrom.R;
import com.norvetro.savefrom.adapters.ResultAdapter;
import com.norvetro.savefrom.engine.stream_info.StreamPreviewInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The directory results the user opened, newest first, kept as a JSON array in the preference
 * "history". A tap searches the result's page for links again.
 */
public class HistoryFragment extends BaseFragment {

    /**
     * Assigned by HistoryFragment_ViewBinding during ButterKnife.bind in onCreateView, so it is
     * null before that call.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ResultAdapter adapter = new ResultAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The list is read only here; entries that addHistory stores afterwards are not pushed
        // into this adapter.
        adapter.setList(getHistory(preferences));
        adapter.setFileListener(new ResultAdapter.HistoryListener() {
            @Override
            public void show(StreamPreviewInfo media) {
                MainDrawerActivity.setUrl(getActivity(), media.webpage_url);
            }
        });
    }

    public static List<StreamPreviewInfo> getHistory(SharedPreferences preferences) {
        List<StreamPreviewInfo> list = new ArrayList<>();
        try {
            // A missing key reads as "[]" and gives an empty list. Text that is not a JSON array
            // is caught and also gives an empty list. If a later element fails, the entries parsed
            // before it are kept.
            JSONArray array = new JSONArray(preferences.getString("history", "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(StreamPreviewInfo.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Puts info first.
     */
    public static void addHistory(SharedPreferences preferences, StreamPreviewInfo info) {
        try {
            // Example: stored [A, B] and info C give [C, A, B]. An entry equal to one already
            // stored is added again rather than moved.
            JSONArray array = new JSONArray().put(info.toJson());
            for (StreamPreviewInfo old : getHistory(preferences)) {
                array.put(old.toJson());
            }
            preferences.edit().putString("history", array.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
