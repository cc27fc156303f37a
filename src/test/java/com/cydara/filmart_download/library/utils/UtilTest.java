/*
 * Checks the library's Util and PathUtil helpers under the app's Robolectric host: the device type
 * chosen by screen size, fetching and parsing XML with cookie handling, reading a token feed from
 * an HTTP answer, and the rules that build download file paths. The XML and token tests start a
 * LocalServer on a loopback port. Its handler picks an answer by request path, and the tests then
 * read the headers it recorded for each request, in order. One test changes the JVM's default time
 * zone, and the @After method restores the zone captured when the test object was built.
 */
package com.cydara.filmart_download.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cydara.iFilmarts.AppTestCase;
import com.cydara.iFilmarts.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Job 21: the library's Util and PathUtil helpers.
 */
public class UtilTest extends AppTestCase {

    /**
     * Builds a cookie expires value fromNow milliseconds from the current time, in GMT with
     * English day and month names so the text does not depend on the default locale. A negative
     * fromNow gives a past date: -3600000 is one hour ago.
     */
    private static String expires(long fromNow) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        // Without this the formatter would print local time under a literal GMT label, shifting
        // the expiry by the default zone's offset, and the test below moves that zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(System.currentTimeMillis() + fromNow));
    }

    @Test
    public void theDeviceTypeComesFromIsTablet() {
        // Robolectric's default qualifiers don't describe a large screen, so "phone" follows the
        // prefix.
        assertEquals("android_phone", Util.getDeviceType(app, "android_"));
    }

    @Test
    @Config(qualifiers = "large")
    public void aLargeScreenIsATablet() {
        // The large qualifier makes the same call append "tablet" to the prefix.
        assertEquals("android_tablet", Util.getDeviceType(app, "android_"));
    }

    /**
     * Captured at construction, before any test has changed the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTheZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void xmlParseKeepsTheAdCookieUntilItExpires() throws Exception {
        // A zone far from GMT checks that expiry is compared correctly whatever the default zone
        // is.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // Kept in an array so the handler lambda sees later changes; this first cookie expires one
        // hour from now.
        final String[] cookie = {"ad=abc; expires=" + expires(3600000) + "; path=/"};
        // /bad.xml gets truncated XML; every other path gets a complete document with one Ad whose
        // id is 7, and each answer carries the current cookie.
        try (LocalServer server = new LocalServer(uri -> LocalServer.answer(200,
                uri.getPath().equals("/bad.xml") ? "<VAST><Ad>" : "<VAST><Ad id=\"7\"/></VAST>",
                "Content-Type", "text/xml", "Set-Cookie", cookie[0]))) {
            // One-element array so the anonymous handler can hand back the id it read.
            final String[] ad = new String[1];
            DefaultHandler handler = new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    if ("Ad".equals(qName)) {
                        ad[0] = attributes.getValue("id");
                    }
                }
            };
            assertEquals(Util.XMLPARSE_SUCCESS, Util.xmlParse(app, server.url("/ad.xml"), handler));
            assertEquals("7", ad[0]);
            // Nothing is stored yet, so the first request carries no Cookie header.
            assertNull(server.requests.get(0).get("Cookie"));
            // From here on the server sets a cookie that expired an hour ago.
            cookie[0] = "ad=old; expires=" + expires(-3600000) + "; path=/";
            // The truncated body makes parsing throw, reported as XMLPARSE_EXCEPTION, yet the
            // request still sent the cookie stored from the first answer.
            assertEquals(Util.XMLPARSE_EXCEPTION, Util.xmlParse(app, server.url("/bad.xml"), handler));
            assertEquals("ad=abc", server.requests.get(1).get("Cookie"));
            assertEquals(Util.XMLPARSE_SUCCESS, Util.xmlParse(app, server.url("/ad.xml"), handler));
            // The expired cookie set by the second answer removed the stored one, so the third
            // request carries none.
            assertNull(server.requests.get(2).get("Cookie"));
            // A string that is not a URL gives XMLPARSE_FAIL rather than the exception code.
            assertEquals(Util.XMLPARSE_FAIL, Util.xmlParse(app, "not a url", handler));
        }
    }

    @Test
    public void getTokenVideoPathReadsTheFeedsFirstJsonLine() throws Exception {
        // /locked gets a 403, and every other path gets a body of an empty line, then an object
        // whose path echoes the request's query string, then a second object.
        try (LocalServer server = new LocalServer(uri -> uri.getPath().equals("/locked")
                ? LocalServer.answer(403, "no")
                : LocalServer.answer(200, "\n{\"path\": \"" + uri.getQuery() + "\"}\n{}\n"))) {
            JSONObject token = Util.getTokenVideoPath(server.url("/video"));
            // The handler echoes the query the request arrived with, so feed shows what the call
            // sent, though the URL passed in has no query; the empty first line and the second
            // object are not what comes back.
            assertEquals("feed", token.getString("path"));
            // A 403 gives an object whose error field is forbidden, not null.
            assertEquals("forbidden", Util.getTokenVideoPath(server.url("/locked")).getString("error"));
        }
        // When no server answers, the result is null rather than an error object.
        assertNull(Util.getTokenVideoPath("http://localhost:1/closed"));
    }

    @Test
    public void pathRules() {
        // Videos live in a downloadables folder under the data directory.
        String videos = PathUtil.getVideosDirectoryPath();
        assertEquals(PathUtil.getDataDirectoryPath() + File.separator + "downloadables", videos);
        // The extension comes from the URL's last segment, so v.mp4 adds .mp4 while v or v?x=1
        // adds nothing.
        assertEquals(videos + File.separator + "Trailer.mp4", PathUtil.getVideoFilePath("Trailer", "http://a/b/v.mp4"));
        assertEquals(videos + File.separator + "Trailer", PathUtil.getVideoFilePath("Trailer", "http://a/b/v"));
        assertEquals(videos + File.separator + "Trailer", PathUtil.getVideoFilePath("Trailer", "http://cdn.example/b/v?x=1"));
        // The one-argument form keeps the name exactly as given.
        assertEquals(videos + File.separator + "Trailer.mp4", PathUtil.getVideoFilePath("Trailer.mp4"));
        // For these arguments the temporary path is the same as the final one.
        assertEquals(PathUtil.getVideoFilePath("T", "u.mp4"), PathUtil.getVideoTempFilePath("T", "u.mp4"));
        // Ad files get .mp4 appended inside the ads directory.
        assertEquals(PathUtil.getAdsDirectoryPath() + File.separator + "ad.mp4", PathUtil.getAdFilePath("ad"));
        // The last path segment is returned without its query, with or without a scheme and host.
        assertEquals("c.mp4", PathUtil.getNameForUrl("http://host/b/c.mp4?x=1"));
        assertEquals("c.m3u8", PathUtil.getNameForUrl("b/c.m3u8?x=1"));
        assertEquals("c.txt", PathUtil.getNameForUrl("b/c.txt"));
        // A path ending in a separator gives an empty name.
        assertEquals("", PathUtil.getName("dir/"));
        assertEquals("name", PathUtil.getName("name"));
        // Drops everything from the question mark on; a name without one comes back unchanged.
        assertEquals("a.m3u8", PathUtil.getNameM3U8("a.m3u8?t=1"));
        assertEquals("plain", PathUtil.getNameM3U8("plain"));
    }
}
