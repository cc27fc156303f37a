/*
 * Loads the tag container through TVBTagManager, then pushes events and drives VideoActivity and a
 * TVBMobileTrackingAgent so that the container's tags send hits. Those hits are read back by
 * fetching the hits address and searching its text. TVBMobileTrackingAgent.interval is static
 * shared state: it holds the remaining heartbeat delays in seconds, loses its head as play time
 * passes and is empty after a finish. Each test calls loadContainer first, because the
 * sec_interval value and the tags the tests rely on come from the container.
 */
package com.cydara.iFilmarts.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cydara.iFilmarts.AppTestCase;
import com.cydara.iFilmarts.activity.VideoActivity;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.model.VideoModel;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Job 19: the shipped tag container's function-call tags run TVBMobileTrackingAgent, whose hits
 * reach the tracking address of the server stand-in; and the agent's intervals.
 */
public class TagTrackingTest extends AppTestCase {

    /**
     * Reads the whole response as one string: the \A delimiter matches only at the start of the
     * input, so next() returns everything.
     */
    private static String hits() throws Exception {
        try (InputStream in = new URL("http://track.example/hits").openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private void loadContainer() throws Exception {
        final boolean[] loaded = {false};
        // The callback's flag records whether loading succeeded; a failed load leaves it false and
        // the wait goes on.
        TVBTagManager.initTagManager(app, success -> loaded[0] = success);
        waitUntil("the container", () -> loaded[0]);
    }

    @Test
    public void appStartAndAVideoScreenSendTheirHitsThroughTheContainersTags() throws Exception {
        loadContainer();
        // sec_interval is a container string, separate from the agent's interval list checked
        // below.
        assertEquals("10, 30", ContainerHolderSingleton.getContainerHolder().getContainer().getString("sec_interval"));
        TVBTagManager.pushTag(app, DataLayer.mapOf("event", "appStart"));
        waitUntil("the app start hit", () -> hits().contains("page=app_start"));

        // A nanoTime suffix makes the title unique, so a hit left from an earlier run can't
        // satisfy the contains check.
        String title = "Screen" + System.nanoTime();
        String url = "http://cdn.example/video/" + title + ".mp4";
        // Registers a 60-second media entry for the URL with ShadowMediaPlayer, so the activity's
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoModel video = new VideoModel();
        video.setTitle(title);
        video.setCurrentUrl(url);
        showing(VideoActivity.class);
        Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra(ServerConfig.SERVER_ARGUMENTOBJ, video)).setup();
        waitUntil("the screen's hit", () -> hits().contains("screen=" + title));
        // Once the video screen is tracked, the static list holds delays of 10, 30, 60 and 300
        // seconds.
        assertEquals(Arrays.asList(10, 30, 60, 300), TVBMobileTrackingAgent.interval);
        assertEquals("UA-00000000-1", TagManager.getInstance(app).getDataLayer().get("ua"));
        // Stops the video tracking that the screen started.
        new TVBMobileTrackingAgent(app).customVideoStop();
    }

    @Test
    public void heartbeatsFollowTheIntervalsAndAPauseKeepsTheirSchedule() throws Exception {
        loadContainer();
        TVBMobileTrackingAgent agent = new TVBMobileTrackingAgent(app);
        Map<String, Object> tags = new HashMap<String, Object>();
        // These keys give the agent the hit address, the video id, a type string for each event,
        // the data-layer key for elapsed time and the factor that turns seconds into the reported
        // number.
        tags.put("tvbTrackingDomain", "http://track.example/video?");
        String id = "v" + System.nanoTime();
        tags.put("id", id);
        tags.put("startType", "type=start");
        tags.put("playType", "type=play");
        tags.put("stopType", "type=stop");
        tags.put("timeKey", "duration");
        tags.put("timeMultiple", "1000");
        agent.customVideoStart(tags);
        agent.customVideoPlay();
        // After 10 s of play the first delay, 10, is used up: duration is 10 and that delay is
        // dropped from the list.
        idle(10000);
        DataLayer layer = TagManager.getInstance(app).getDataLayer();
        assertEquals(10, layer.get("duration"));
        assertEquals("00:00:10", layer.get("formatDuration"));
        assertEquals(Arrays.asList(30, 60, 300), TVBMobileTrackingAgent.interval);

        idle(12000);
        // Pausing 12 s into the 30 s delay stores the remainder, 30 - 12 = 18, in its place and
        // records 12 as the elapsed interval.
        agent.customVideoPause();
        assertEquals(Arrays.asList(18, 60, 300), TVBMobileTrackingAgent.interval);
        assertEquals(12, layer.get("interval"));
        agent.customVideoPlay();
        // 18 more seconds of play finish that delay, bringing the total to 10 + 12 + 18 = 40.
        idle(18000);
        assertEquals(Arrays.asList(60, 300), TVBMobileTrackingAgent.interval);
        assertEquals(40, layer.get("duration"));

        agent.customVideoFinish();
        // Reported durations are seconds times timeMultiple, so 40 s is sent as 40000.
        waitUntil("the finish hit", () -> hits().contains("id=" + id + "&type=stop&duration=40000"));
        String hits = hits();
        // The start hit reports 0, and each heartbeat reports the total played so far.
        assertTrue(hits.contains("id=" + id + "&type=start&duration=0"));
        assertTrue(hits.contains("id=" + id + "&type=play&duration=10000"));
        assertTrue(hits.contains("id=" + id + "&type=play&duration=40000"));
        // Finishing empties the static list.
        assertTrue(TVBMobileTrackingAgent.interval.isEmpty());
        assertEquals("00:00:40", layer.get("formatDuration"));

        agent.customTimerStart();
        idle(1500);
        agent.customTimerStop();
        agent.customTimerStart();
        idle(3500);
        agent.customTimerStop();
        assertEquals("3", agent.getCustomDuration());
    }
}
