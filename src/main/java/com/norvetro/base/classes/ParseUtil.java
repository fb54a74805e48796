package com.norvetro.base.classes;

import com.norvetro.base.ContentResult;
import com.norvetro.base.UrlContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the SaveOffline answer: {"title": ..., "urls": [{"url": ..., "type": "MP4", "quality": ...}]}.
 */
public class ParseUtil {

    /**
     * The page title as header content and one UrlContent per entry of "urls". Returns null when
     * the text is missing, is not JSON or has no "urls" array, or an entry has no "url".
     */
    public static ContentResult getContentResult(String json) {
        if (json == null) return null;
        try {
            JSONObject object = new JSONObject(json);
            JSONArray urls = object.getJSONArray("urls");
            List<UrlContent> contents = new ArrayList<>();
            for (int i = 0; i < urls.length(); i++) {
                JSONObject item = urls.getJSONObject(i);
                contents.add(new UrlContent(item.getString("url"), item.optString("type"), item.optString("quality")));
            }
            ContentResult contentResult = new ContentResult();
            contentResult.setHeaderContent(object.optString("title"));
            contentResult.setUrlContents(contents);
            return contentResult;
        } catch (JSONException e) {
            return null;
        }
    }
}
