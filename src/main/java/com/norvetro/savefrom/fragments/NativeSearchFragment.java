/*
 * Takes a web address from a shared text, a launch intent or the clipboard and asks two sources
 * for its downloadable media: an embedded WebLayout page and a SaveOffline JSON request. Both
 * report through WebLayout.ContentListener callbacks into one ContentResultAdapter, with the page
 * result in row 0 and the SaveOffline result in row 1. Choosing an item opens a dialog for the
 * file name and storage choice, checks for an existing file, and hands the job to
 * MediaDownloadService. The url field and the load flag are shared by the link intake, enter() and
 * loadPage().
 */
package com.norvetro.savefrom.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.norvetro.base.ContentResult;
import com.norvetro.base.UrlContent;
import com.norvetro.base.Utils;
import com.norvetro.base.WebLayout;
import com.norvetro.base.classes.OnDownloadListener;
import com.norvetro.base.classes.ParseUtil;
import com.norvetro.base.classes.PermissionListener;
import com.norvetro.savefrom.App;
import com.norvetro.savefrom.MainDrawerActivity;
import com.norvetro.savefrom.MediaDownloadService;
import com.norvetro.savefrom.R;
import com.norvetro.savefrom.adapters.ContentResultAdapter;
import com.norvetro.savefrom.adapters.HintAdapter;
import com.norvetro.savefrom.clipboard.ClipboardInterface;
import com.norvetro.savefrom.data.Hint;
import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Views are injected by ButterKnife in onCreateView, so every view field is null until that
 * binding runs.
 */
public class NativeSearchFragment extends BaseFragment {
    @BindView(R.id.recycler_hint)
    RecyclerView recyclerHint;
    private HintAdapter hintAdapter;
    @BindView(R.id.item_text_clip)
    TextView textClip;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.layout_empty)
    FrameLayout layoutEmpty;
    @BindView(R.id.inflate_web)
    LinearLayout layoutWeb;
    /**
     * Its span count is set from the columns resource on creation and again on each configuration
     * change.
     */
    public StaggeredGridLayoutManager mLayoutManager;
    private int columns;
    private ContentResultAdapter adapter;
    /**
     * Current address being looked up; set by the link intake methods and again by loadPage, and
     * read by the YouTube search dialog.
     */
    private String url;
    /**
     * True only when the address came through the url-extra branch of initLink; it skips the
     * YouTube block and the SaveOffline request.
     */
    private boolean load;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_native, container, false);
        // The binding must happen here because onActivityCreated already uses textClip and both
        // recyclers.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        textClip.setTypeface(Utils.getFont(getActivity(), "pt_sans.ttf"));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        // Runs after mLayoutManager is created, because setConfigFromOrientation sets its span
        // count and would fail on a null manager.
        setConfigFromOrientation();
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ContentResultAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setDownloadListener(new OnDownloadListener() {
            @Override
            public void startDownload(String title, UrlContent content) {
                // The storage choice saved by the dialog's spinner is read again on every
                // download, so the dialog opens with the last choice; it is 0 if none was ever
                // saved.
                final int selectPatch = preferences.getInt("patch_position", 0);
                showStartDialog(title, content, null, selectPatch);
            }
        });
        recyclerHint.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        hintAdapter = new HintAdapter(getActivity());
        recyclerHint.setAdapter(hintAdapter);
        hintAdapter.setFileListener(new HintAdapter.HintListener() {
            @Override
            public void show(Hint hint) {

            }
        });
        initLink();
    }


    /**
     * The order of checks decides the source: a shared plain-text send is used first, then the
     * url-extra action, and in every other case (including a null action) the clipboard.
     */
    private void initLink(){
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (action != null) {
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    YandexMetrica.reportEvent("action");
                    String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                    if (!TextUtils.isEmpty(sharedText)) {
                        // getUrl returns null when the shared text holds no address, and enter()
                        // then returns at once.
                        url = getUrl(sharedText);
                        enter();
                    }
                }
            }else if ("app.set.url".contains(action)) {
                // Here the extra is taken as the address without link extraction, and load is set
                // so enter() goes straight to the page load.
                textClip.setVisibility(View.GONE);
                url = intent.getStringExtra("url");
                load = true;
                enter();
            }else {
                initClip();
            }
        }else {
            initClip();
        }
    }


    private void initClip(){
        CharSequence charSequence = ClipboardInterface.getText(getActivity());
        if (charSequence != null){
            // Only the first address in the clipboard is used; with no address nothing is loaded
            // and the list keeps its empty layout.
            String[] links = extractLinks(charSequence.toString());
            if (links.length > 0) {
                url = links[0];
                enter();
            }
        }
    }

    /**
     * Returns the first address found in the text, or null when none is found or extraction
     * throws; a throw is also reported to YandexMetrica together with the text.
     */
    private String getUrl(String text){
        try{
            String[] links = extractLinks(text);
            if (links.length > 0) {
                return links[0];
            }
        }catch(Throwable t){
            t.printStackTrace();
            YandexMetrica.reportError("Error url " + text, t);
        }
        return null;
    }

    /**
     * Collects every Patterns.WEB_URL match in text order; a text with two web addresses yields a
     * two-element array, and a text with none yields an empty array, never null.
     */
    public static String[] extractLinks(String txt) {
        List<String> links = new ArrayList<>();
        Matcher m = Patterns.WEB_URL.matcher(txt);
        while (m.find()) {
            links.add(m.group());
        }
        return links.toArray(new String[links.size()]);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setConfigFromOrientation();
    }

    private void setConfigFromOrientation(){
        // The column count comes from a resource, so resource qualifiers can give each orientation
        // its own value.
        columns = getResources().getInteger(R.integer.columns);
        mLayoutManager.setSpanCount(columns);
    }








    /**
     * Builds the download dialog; title fills the name box, error (if any) is shown on it, and
     * selectPatch is the spinner's starting position.
     */
    private void showStartDialog(String title, final UrlContent urlContent, String error, final int selectPatch){
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_start_download, null, false);
        final EditText name = view.findViewById(R.id.item_name);
        TextView quality = view.findViewById(R.id.item_quality);
        TextView type = view.findViewById(R.id.item_type);
        quality.setText(urlContent.getQuality());
        type.setText(urlContent.getType());
        final Spinner patch = view.findViewById(R.id.item_patch);
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.patchs, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        patch.setAdapter(arrayAdapter);
        patch.setSelection(selectPatch);
        patch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each spinner change is saved at once, so the next dialog opens with this choice
                // even if this one is cancelled.
                preferences.edit().putInt("patch_position", position).apply();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        if (TextUtils.isEmpty(title)){
            name.setError(getString(R.string.enter_file_name));
        }else{
            // Line breaks are removed and the name is cut to 100 characters; a 130-character
            // one-line title becomes its first 100 characters.
            title = title.replaceAll("\r","")
                    .replaceAll("\n","");
            if (title.length() > 100){
                name.setText(title.substring(0, 100));
            }else {
                name.setText(title);
            }
        }
        // This runs after the title check, so a given error replaces the empty-name error.
        if (!TextUtils.isEmpty(error)){
            name.setError(error);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.start_download)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String n = name.getText().toString();
                        if (TextUtils.isEmpty(n)){
                            // An empty name reopens the same dialog with no title, which sets the
                            // enter-a-name error, and keeps the starting spinner position passed
                            // in.
                            showStartDialog(null, urlContent, null, selectPatch);
                        }else{
                            try {
                                final MainDrawerActivity activity = (MainDrawerActivity) getActivity();
                                if(activity != null){
                                    final int patchs = patch.getSelectedItemPosition();
                                    // Position 1 writes to the old base folder and is gated by the
                                    // activity's permission request; on permission failure nothing
                                    // happens.
                                    if (patchs == 1){
                                        activity.enablePermissions(activity, new PermissionListener() {
                                            @Override
                                            public void onSuccess() {
                                                File folder = Utils.getOldBaseFolder(getActivity());
                                                // The target file is the name plus the lower-cased
                                                // type, so name "clip" with type "MP4" is checked as
                                                // clip.mp4.
                                                File file = new File(folder, n + "." + urlContent.getType().toLowerCase());
                                                if (file.exists()){
                                                    // An existing file leads to the replace-or-rename
                                                    // dialog instead of a download.
                                                    showReplaceDialog(n, urlContent, getString(R.string.file_already_exists), patchs);
                                                }else{
                                                    startDownload(urlContent, n, patchs);
                                                }
                                            }

                                            @Override
                                            public void onFailure() {

                                            }
                                        });
                                    }else {
                                        // Every position other than 1 writes to the base folder
                                        // without a permission request.
                                        File folder = Utils.getBaseFolder(getActivity());
                                        File file = new File(folder, n + "." + urlContent.getType().toLowerCase());
                                        if (file.exists()){
                                            showReplaceDialog(n, urlContent, getString(R.string.file_already_exists), patchs);
                                        }else{
                                            startDownload(urlContent, n, patchs);
                                        }
                                    }
                                }
                            }catch (Throwable th){
                                th.printStackTrace();
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }









    /**
     * Asks what to do when the target file already exists; error is carried along so the rename
     * path shows it on the name box.
     */
    private void showReplaceDialog(final String name, final UrlContent urlContent, final String error, final int selectPatch){
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.file_already)
                .setMessage(R.string.file_already_text)
                .setPositiveButton(R.string.file_replace, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Patch 1 stores files in the old base folder
                        File folder = selectPatch == 1 ? Utils.getOldBaseFolder(getActivity()) : Utils.getBaseFolder(getActivity());
                        // The existing file is deleted before the download starts, so the new
                        // download writes to a free name.
                        new File(folder, name + "." + urlContent.getType().toLowerCase()).delete();
                        startDownload(urlContent, name, selectPatch);
                    }
                })
                .setNegativeButton(R.string.file_rename, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rename reopens the download dialog with the same name and the
                        // file-exists error, so the user can edit it.
                        showStartDialog(name, urlContent, error, selectPatch);
                    }
                })
                .show();
    }

    private void startDownload(UrlContent urlContent, String name, int selectPatch){
        // The local file name is stored on the item before notifying the adapter, so its row can
        // show the chosen file at once.
        urlContent.setFile(Utils.getLocalFileName(getActivity(), name, urlContent.getType().toLowerCase(), urlContent.getQuality()));
        adapter.notifyDataSetChanged();
        MediaDownloadService.startDownload(getActivity(), name, urlContent, selectPatch);
        // The ad is shown after the service is started, only when the app says ads are enabled.
        if (App.getInstance().isShowAd()) {
            StartAppAd.showAd(getActivity());
        }
    }





    /**
     * Starts both lookups for url; an empty or null url does nothing, leaving the current results
     * as they are.
     */
    public void enter(){
        if (TextUtils.isEmpty(url)) return;
        if(Utils.isYouTube(url)){
            textClip.setVisibility(View.GONE);
        }else{
            textClip.setText(url);
        }
        // Old results and old embedded pages are cleared first, so the new lookups write into rows
        // 0 and 1 from a fresh list.
        adapter.clear();
        layoutWeb.removeAllViews();
        layoutEmpty.setVisibility(View.GONE);
        // A YouTube address is blocked unless it came with load set or the key app is installed;
        // the dialog offers a catalogue search for the same address.
        if (!load && Utils.isYouTube(url) && !Utils.isKeyInstall(getActivity())){
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.app_name)
                    .setMessage("YouTube videos are not allowed to download!\n\nPerform a video search in our directory?")
                    .setPositiveButton("Search", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(getActivity() != null){
                                MainDrawerActivity.setKey(getActivity(), url);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return;
        }
        // loadPage calls startLoad before anything else, so this result becomes row 0; the
        // SaveOffline request below adds row 1 afterwards.
        loadPage(url, new WebLayout.ContentListener() {
            @Override
            public void startLoad(ContentResult contentResult) {
                // Statuses used here: 0 when loading starts, 1 when parsing, 3 on success, 2 on
                // failure.
                contentResult.setStatus(0);
                adapter.addContent(contentResult);
            }

            @Override
            public void onParse(ContentResult contentResult) {
                contentResult.setStatus(1);
                adapter.getResults().set(0, contentResult);
                adapter.notifyItemChanged(0);
            }

            @Override
            public void onSuccess(ContentResult contentResult) {
                contentResult.setStatus(3);
                adapter.getResults().set(0, contentResult);
                adapter.notifyItemChanged(0);
            }

            @Override
            public void onSuccess(List<ContentResult> listUrlContent) {
                // The first item replaces row 0 and any further items are handed to setResults; an
                // empty list changes nothing.
                if (listUrlContent.size() > 0){
                    ContentResult content = listUrlContent.get(0);
                    adapter.getResults().set(0,content);
                    List<ContentResult> contents = new ArrayList<>();
                    for (int x = 1; x < listUrlContent.size(); x++){
                        contents.add(listUrlContent.get(x));
                    }
                    adapter.notifyItemChanged(0);
                    if (contents.size() > 0){
                        adapter.setResults(contents);
                    }
                }
            }

            @Override
            public void onFailure(ContentResult contentResult) {
                contentResult.setStatus(2);
                // The checks keep a failure from writing to row 0 after the fragment is detached
                // or the list was cleared.
                if (getActivity() != null && adapter.getResults() != null && adapter.getResults().size() > 0) {
                    adapter.getResults().set(0, contentResult);
                    adapter.notifyItemChanged(0);
                }
            }
        });
        if (!load){
            // These callbacks change the object already in row 1 and only refresh that row, since
            // the same ContentResult instance was added in startLoad.
            getSaveOffline(url, new WebLayout.ContentListener() {
                @Override
                public void startLoad(ContentResult contentResult) {
                    contentResult.setStatus(0);
                    adapter.addContent(contentResult);
                }

                @Override
                public void onParse(ContentResult contentResult) {
                    contentResult.setStatus(1);
                    adapter.notifyItemChanged(1);
                }

                @Override
                public void onSuccess(ContentResult contentResult) {
                    contentResult.setStatus(3);
                    adapter.notifyItemChanged(1);
                }

                @Override
                public void onSuccess(List<ContentResult> listUrlContent) {

                }

                @Override
                public void onFailure(ContentResult contentResult) {
                    contentResult.setStatus(2);
                    adapter.notifyItemChanged(1);
                }
            });
        }
    }



    /**
     * Builds the "Search links" result, adds it through startLoad, then creates a WebLayout wired
     * to the same listener and embeds it in layoutWeb.
     */
    private void loadPage(String url, final WebLayout.ContentListener listener){
        this.url = url;
        final ContentResult contentResult = new ContentResult();
        try {
            contentResult.setStatus(0);
            contentResult.setType("Search links");
            contentResult.setUrl(url);
            listener.startLoad(contentResult);
            WebLayout webLayout = new WebLayout(getActivity());
            webLayout.setContentListener(listener);
            // The cast needs the host activity to be a MainDrawerActivity.
            webLayout.init((MainDrawerActivity) getActivity());
            webLayout.setUrlSearch(url);
            webLayout.startLoad(url);
            layoutWeb.addView(webLayout);
        }catch(AndroidRuntimeException e){
            listener.onFailure(contentResult);
        }
    }


    /**
     * Adds a "SaveOffline.com" row through startLoad, then queues an asynchronous request whose
     * outcome updates that same object.
     */
    private void getSaveOffline(String url, final WebLayout.ContentListener listener){
        final ContentResult contentResult = new ContentResult();
        contentResult.setType("SaveOffline.com");
        contentResult.setUrl(url);
        listener.startLoad(contentResult);
        // Uri.encode makes the whole address a single query value, so its own ?, & and /
        // characters stay inside the url parameter.
        App.getRetrofitApi().getSearchVideos(String.format("https://www.saveoffline.com/process/?url=%1$s&type=json", Uri.encode(url))).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // onParse is reported before parsing, so the row shows the parsing status even
                // when the body then fails to parse.
                listener.onParse(contentResult);
                if (response != null){
                    // A body that ParseUtil cannot turn into a result gives null and is reported
                    // as a failure; a null response leaves the row at the parsing status.
                    ContentResult cr = ParseUtil.getContentResult(response.body());
                    if (cr != null){
                        contentResult.setHeaderContent(cr.getHeaderContent());
                        contentResult.setUrlContents(cr.getUrlContents());
                        listener.onSuccess(contentResult);
                    }else {
                        listener.onFailure(contentResult);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion errors from the call end up here and mark the row as
                // failed.
                listener.onFailure(contentResult);
            }
        });
    }
}
