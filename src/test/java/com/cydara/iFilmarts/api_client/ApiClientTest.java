/*
 * Drives FilmartAPI's two request methods against a LocalServer whose handler answers by path. It
 * also parses a system-config string directly with SystemConfigParaser and calls
 * RuntimeCacheEngine.retrieveData with a counting connector. The private request helper turns the
 * callback-based API into a blocking call by polling a one-slot array until it leaves the PENDING
 * sentinel. The cache test reuses the key "key" on every call, so each of its assertions depends
 * on what the earlier calls left in the cache.
 */
package com.cydara.iFilmarts.api_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cydara.iFilmarts.AppTestCase;
import com.cydara.iFilmarts.LocalServer;
import com.cydara.iFilmarts.api_client.base.APIHelper;
import com.cydara.iFilmarts.api_client.base.RuntimeCacheEngine;
import com.cydara.iFilmarts.model.SystemConfigObject;

import org.junit.Test;

import java.util.Map;

/**
 * The API client's rules: only a 200 that was not redirected is parsed, a byte order mark is
 * dropped, the system config's form, and the runtime cache's expiry.
 */
public class ApiClientTest extends AppTestCase {

    /**
     * Compared by identity, so a callback that delivers null still counts as an answer and ends
     * the wait.
     */
    private static final Object PENDING = new Object();

    private static Object request(boolean systemConfig, String url) throws Exception {
        // A one-element array, because the anonymous callback can capture only effectively final
        // locals yet must hand its result back to this method.
        final Object[] result = {PENDING};
        APIHelper.APICallback callback = new APIHelper.APICallback() {
            @Override
            public void onCallback(Object obj) {
                result[0] = obj;
            }

            @Override
            public void onCallbackAgent(Object obj) {
                // Both callback paths store into the same slot, so the helper works whichever one
                // the API invokes.
                onCallback(obj);
            }
        };
        if (systemConfig) {
            FilmartAPI.requestSystemConfig(callback, url);
        } else {
            FilmartAPI.requestBaseModel(callback, url);
        }
        // Blocks until either callback has stored something, null included.
        waitUntil(url, () -> result[0] != PENDING);
        return result[0];
    }

    @Test
    public void onlyA200ThatWasNotRedirectedIsParsedAndAByteOrderMarkIsDropped() throws Exception {
        // The handler switches on the request path; any other path, such as /error, gets a 500.
        try (LocalServer server = new LocalServer(uri -> {
            switch (uri.getPath()) {
                case "/moved":
                    return LocalServer.answer(302, "", "Location", "/ok");
                case "/ok":
                    return LocalServer.answer(200, "ok");
                case "/bom":
                    return LocalServer.answer(200, "\ufeff{\"en_US\": {\"frontPageImage\": \"p.png\"}}");
                default:
                    return LocalServer.answer(500, "{\"en_US\": {}}");
            }
        })) {
            assertEquals("ok", request(false, server.url("/ok")));
            // Even though /ok would answer 200, the redirected request comes back null.
            assertNull(request(false, server.url("/moved")));
            // The 500 body is valid config JSON, so the null comes from the status alone.
            assertNull(request(true, server.url("/error")));
            // The body starts with U+FEFF; getting a map with an en_US entry back shows the mark
            // was removed before the JSON was parsed.
            Map<?, ?> config = (Map<?, ?>) request(true, server.url("/bom"));
            // The JSON field frontPageImage is what getIndexPageUrl returns.
            assertEquals("p.png", ((SystemConfigObject) config.get("en_US")).getIndexPageUrl());
        }
    }

    @Test
    public void theSystemConfigHoldsEachLanguagesIndexPictureAndMenuInOrder() {
        // Entry b is written before a but carries order 2 against 1, so the list coming back as A
        // then B shows it is sorted by order, not by position in the text.
        Map<String, SystemConfigObject> config = new SystemConfigParaser().getSystemConfigUrl(
                "{\"en_US\": {\"b\": {\"title\": \"B\", \"order\": 2}, \"frontPageImage\": \"i.png\","
                        + " \"a\": {\"title\": \"A\", \"order\": 1, \"hot_news\": {\"title\": \"H\"}}},"
                        + " \"zh_TW\": {\"frontPageImage\": \"t.png\"}}");
        SystemConfigObject english = config.get("en_US");
        assertEquals("i.png", english.getIndexPageUrl());
        assertEquals("A", english.getModelArrayList().get(0).getTitle());
        // menuKey keeps the JSON key the entry was stored under.
        assertEquals("a", english.getModelArrayList().get(0).menuKey);
        assertEquals("H", english.getModelArrayList().get(0).getHot_news().getTitle());
        assertEquals("B", english.getModelArrayList().get(1).getTitle());
        // A language with no menu entries gets a null list, not an empty one.
        assertNull(config.get("zh_TW").getModelArrayList());
        // Input that is not JSON gives a null map instead of an exception.
        assertNull(new SystemConfigParaser().getSystemConfigUrl("<html>not json</html>"));
    }

    @Test
    public void theRuntimeCacheKeepsAValueUntilItExpires() throws Exception {
        final int[] fetches = {0};
        // Counts fetches; the third fetch returns null and every other one returns "v" plus the
        // count.
        RuntimeCacheEngine.ServerConnector<String> server = () -> ++fetches[0] == 3 ? null : "v" + fetches[0];
        // The first call finds nothing cached and fetches v1; the second comes within 200 ms and
        // is served from the cache without a fetch.
        assertEquals("v1", RuntimeCacheEngine.retrieveData("key", 200, server));
        assertEquals("v1", RuntimeCacheEngine.retrieveData("key", 200, server));
        Thread.sleep(250);
        // The 250 ms sleep outlasts the 200 ms expiry, so this call fetches again and gets v2.
        assertEquals("v2", RuntimeCacheEngine.retrieveData("key", 200, server));
        Thread.sleep(250);
        // After expiry the third fetch returns null, and the old v2 is returned in its place.
        assertEquals("v2", RuntimeCacheEngine.retrieveData("key", 200, server));
        // The null fetch did not refresh the entry, so this call fetches once more and gets v4.
        assertEquals("v4", RuntimeCacheEngine.retrieveData("key", 200, server));
        // An expiry of 0 forces a fetch even though v4 was just stored.
        assertEquals("v5", RuntimeCacheEngine.retrieveData("key", 0, server));
    }
}
