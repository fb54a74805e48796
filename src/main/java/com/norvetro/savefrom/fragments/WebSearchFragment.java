/*
 * Runs paged searches and shows the results. The fields query, page, loading and lastPage are
 * shared by search(), load(), the scroll listener and the Retrofit callbacks. search() resets
 * them, load() requests the next page, and each callback accepts its answer only while the query
 * it was made for is still current. A launch with the action "app.set.key" searches its "key"
 * extra at once.
 */
package com.norvetro.savefrom.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvetro.savefrom.App;
import com.norvetro.savefrom.MainDrawerActivity;
import com.norvetro.savefrom.R;
import com.norvetro.savefrom.adapters.ResultAdapter;
import com.norvetro.savefrom.engine.stream_info.StreamPreviewInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searches the video directory (R.string.search_url, a JSON array of results per page) and lists
 * the results, loading the next page when the list's end is reached. A tap keeps the result in
 * history and searches its page for links.
 */
public class WebSearchFragment extends BaseFragment {

    @BindView(R.id.edit_query)
    EditText editQuery;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.text_empty)
    TextView textEmpty;

    private ResultAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Trimmed text of the current search; null until the first search.
     */
    private String query;
    /**
     * Number of the last page requested. It is 0 after search(), so the first load asks for page
     * 1.
     */
    private int page;
    /**
     * True from a request's start until its answer is taken, so scrolling cannot start a second
     * request for the same list.
     */
    private boolean loading;
    /**
     * Set when a page comes back empty or the request fails; no further pages load until the next
     * search().
     */
    private boolean lastPage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_search, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ResultAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setFileListener(new ResultAdapter.HistoryListener() {
            @Override
            public void show(StreamPreviewInfo media) {
                HistoryFragment.addHistory(preferences, media);
                MainDrawerActivity.setUrl(getActivity(), media.webpage_url);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The count check matters: with an empty adapter, findLastVisibleItemPosition()
                // gives -1, which equals 0 - 1 and would start a load with no query. With 20 rows,
                // a last visible position of 19 loads the next page.
                if (!loading && !lastPage && adapter.getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    load();
                }
            }
        });
        editQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action starts the search; returning true keeps the action from being
                // handled further.
                search(v.getText().toString());
                return true;
            }
        });
        // A null or blank key makes search() return without searching, so only the text is set.
        if ("app.set.key".equals(getActivity().getIntent().getAction())) {
            String key = getActivity().getIntent().getStringExtra("key");
            editQuery.setText(key);
            search(key);
        }
    }

    /**
     * Starts a new result list; an empty query does nothing.
     */
    private void search(String text) {
        // The first check covers null, which text.trim() could not take; the second rejects text
        // made only of spaces.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) return;
        query = text.trim();
        page = 0;
        lastPage = false;
        adapter.clearList();
        textEmpty.setVisibility(View.GONE);
        load();
    }

    /**
     * Appends the next page. An empty page ends the list; "Nothing found" shows when the list
     * stays empty.
     */
    private void load() {
        loading = true;
        // Captured so the callbacks can compare it with query, which a newer search() may have
        // changed meanwhile.
        final String searched = query;
        page++;
        // Uri.encode percent-encodes the query before it fills the format, so spaces or '&' cannot
        // break the URL.
        App.getRetrofitApi().getSearchVideos(String.format(getString(R.string.search_url), Uri.encode(query), page)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An answer for an earlier query is dropped.
                if (getActivity() == null || !searched.equals(query)) return;
                // loading is cleared only after the check, so a dropped answer leaves it as the
                // newer request set it.
                loading = false;
                List<StreamPreviewInfo> list = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(response.body());
                    for (int i = 0; i < array.length(); i++) {
                        list.add(StreamPreviewInfo.fromJson(array.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    // no body or not a JSON array: an empty page
                    e.printStackTrace();
                }
                // An empty page ends the list, including one whose body could not be parsed.
                lastPage = list.isEmpty();
                adapter.setList(list);
                textEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getActivity() == null || !searched.equals(query)) return;
                loading = false;
                // A failure also ends the list: scrolling will not retry, but a new search()
                // starts over.
                lastPage = true;
                textEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
