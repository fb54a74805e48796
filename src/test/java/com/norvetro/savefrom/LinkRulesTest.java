/*
 * Checks three pure helpers without any screens: the page link parser, the reader for the
 * service's JSON answer, and the YouTube host test. Each test feeds literal input and compares
 * exact output, so a change in URL resolution, entity handling or field names shows up here first.
 */
package com.norvetro.savefrom;

import com.norvetro.base.ContentResult;
import com.norvetro.base.UrlContent;
import com.norvetro.base.Utils;
import com.norvetro.base.WebLayout;
import com.norvetro.base.classes.ParseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LinkRulesTest {

    @Test
    public void pageMediaAreResolvedOnceAndOtherLinksSkipped() {
        // The relative href resolves against the page's folder, the rooted one against the host,
        // and the protocol-relative src takes the page's scheme; the encoded &amp; decodes to &,
        // which makes the fourth link equal to the first.
        List<UrlContent> found = WebLayout.parse("http://site/dir/page.html",
                "<a href='a.MP4?x=1&amp;y=2'>a</a><a href=\"/b.mp3#t\">b</a><img src=\"//cdn/c.png\">"
                        + "<a href=\"a.MP4?x=1&y=2\">again</a><a href=\"next.html\">next</a><link href=\"style.css\">");

        // Three is a, b and c: the repeated a.MP4, the .html link and the stylesheet are all
        // dropped.
        assertEquals(3, found.size());
        assertEquals("http://site/dir/a.MP4?x=1&y=2", found.get(0).getUrl());
        // Type and quality are joined with a space so one assert checks both fields.
        assertEquals("MP4 video", found.get(0).getType() + " " + found.get(0).getQuality());
        assertEquals("http://site/b.mp3#t", found.get(1).getUrl());
        assertEquals("MP3 audio", found.get(1).getType() + " " + found.get(1).getQuality());
        assertEquals("http://cdn/c.png", found.get(2).getUrl());
        assertEquals("image", found.get(2).getQuality());
    }

    @Test
    public void saveOfflineAnswerIsReadOrRefused() {
        ContentResult result = ParseUtil.getContentResult(
                "{\"title\":\"Clip\",\"urls\":[{\"url\":\"http://x/1.mp4\",\"type\":\"MP4\",\"quality\":\"720p\"}]}");
        assertEquals("Clip", result.getHeaderContent());
        assertEquals("720p", result.getUrlContents().get(0).getQuality());
        assertEquals("http://x/1.mp4", result.getUrlContents().get(0).getUrl());

        // Null, non-JSON text, an error object and an entry without a url each give null rather
        // than a partial result.
        assertNull(ParseUtil.getContentResult(null));
        assertNull(ParseUtil.getContentResult("<html>busy</html>"));
        assertNull(ParseUtil.getContentResult("{\"error\":\"no video\"}"));
        assertNull(ParseUtil.getContentResult("{\"urls\":[{\"type\":\"MP4\"}]}"));
    }

    @Test
    public void youTubeLinksAreKnownByTheirHost() {
        assertTrue(Utils.isYouTube("https://m.youtube.com/watch?v=1"));
        assertTrue(Utils.isYouTube("youtu.be/abc"));
        assertFalse(Utils.isYouTube("https://notyoutube.com/watch"));
        // Only the host counts: a scheme-less short link passes, while a host ending in the name
        // or a path containing it fails.
        assertFalse(Utils.isYouTube("https://site/youtube.com"));
    }
}
