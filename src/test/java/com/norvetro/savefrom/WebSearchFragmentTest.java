package com.norvetro.savefrom;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.norvetro.savefrom.adapters.ResultAdapter;
import com.norvetro.savefrom.engine.stream_info.StreamPreviewInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebSearchFragmentTest {

    private static List<StreamPreviewInfo> results(MainDrawerActivity activity) {
        return ((ResultAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter()).getList();
    }

    private static void search(MainDrawerActivity activity, String query) {
        EditText edit = activity.findViewById(R.id.edit_query);
        edit.setText(query);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void queryListsPagesAndATapIsKeptAndSearchedForLinks() throws Exception {
        Site.url("/");
        final MainDrawerActivity activity = MainDrawerActivityTest.launch(new Intent(Intent.ACTION_MAIN));

        search(activity, "cat");
        Site.waitFor(() -> results(activity).size() == 10);
        assertEquals("cat01", results(activity).get(0).title);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.scrollToPosition(9);
        Site.waitFor(() -> results(activity).size() == 11);
        // The third page is empty: the list stays as it is, each result once.
        list.scrollToPosition(10);
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(11, results(activity).stream().map(r -> r.title).distinct().count());
        assertEquals(11, results(activity).size());

        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        Intent linkSearch = shadowOf(activity).getNextStartedActivity();
        assertEquals("app.set.url", linkSearch.getAction());
        assertEquals(Site.url("/watch?f=cat11.mp4"), linkSearch.getStringExtra("url"));
        assertEquals(Site.url("/cat11.mp4"), NativeSearchFragmentTest.searched(MainDrawerActivityTest.launch(linkSearch), 1)
                .get(0).getUrlContents().get(0).getUrl());

        MainDrawerActivityTest.select(activity, R.id.nav_history);
        RecyclerView history = activity.findViewById(R.id.recycler_view);
        assertEquals("cat11", DownloadListTest.text(history, 0, R.id.item_title));
        history.getChildAt(0).performClick();
        assertEquals(Site.url("/watch?f=cat11.mp4"), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void unknownQuerySaysNothingFoundAndAnEmptyOneDoesNothing() throws Exception {
        Site.url("/");
        final MainDrawerActivity activity = MainDrawerActivityTest.launch(new Intent(Intent.ACTION_MAIN));

        search(activity, "   ");
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.text_empty).getVisibility());

        search(activity, "zebra");
        Site.waitFor(() -> activity.findViewById(R.id.text_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, results(activity).size());
    }

    @Test
    public void setKeyOpensWebSearchWithTheKeySearched() throws Exception {
        Site.url("/");
        MainDrawerActivity launcher = MainDrawerActivityTest.launch(new Intent(Intent.ACTION_MAIN));
        MainDrawerActivity.setKey(launcher, "dog");

        final MainDrawerActivity activity = MainDrawerActivityTest.launch(shadowOf(launcher).getNextStartedActivity());

        Site.waitFor(() -> results(activity).size() == 1);
        assertEquals("dog", results(activity).get(0).title);
        assertEquals("dog", ((EditText) activity.findViewById(R.id.edit_query)).getText().toString());
    }
}
