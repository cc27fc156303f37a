/*
 * Sends tracking for page views and video playback as GET requests to URLs built from tag
 * parameters, and pushes playback time to the Tag Manager data layer. All state is static, so
 * every instance shares one session. customVideoStart must run first: it fills parallel
 * per-session lists and loads heartbeat intervals from the container. customVideoPlay then drives
 * a one-second Handler loop that counts seconds, fires heartbeats and sends progress pings. Pause
 * halts the loop, and stop or finish reset the counters and empty the lists; a separate counter
 * serves the custom timer methods.
 */
package com.cydara.iFilmarts.common;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TVBMobileTrackingAgent {

    /**
     * Static but assigned by the constructor, so the most recently constructed agent's context is
     * the one every static method uses.
     */
    protected static Context context;
    protected static Container container;
    /**
     * Holds "sec", "min" or the literal string "null"; "null" means no intervals are configured or
     * the session has ended, and pushDatalayer then sends nothing.
     */
    protected static String timerType;

    public TVBMobileTrackingAgent(Context context) {
        this.context = context;
    }

    // region CustomPVTag
    public void customPVTag(Map<String, Object> tags){

        int count = 0;
        String tvbTrackingString = "";

        String domain = tags.get("tvbTrackingDomain").toString();
        tvbTrackingString = domain;

        for(Map.Entry<String,Object> e:tags.entrySet()){

            if (!e.getKey().equals("tvbTrackingDomain")) {

                String value = e.getKey() + "=" + URLEncoder.encode(e.getValue().toString());

                if (count == 0) {
                    tvbTrackingString = tvbTrackingString + value;
                } else {
                    tvbTrackingString = tvbTrackingString + "&" + value;

                }

                count++;

            }
        }

        doUrlRequest(tvbTrackingString);

    }
    // endregion

    // region CustomVideoStart, CustomVideoPlay, CustomVideoPause, CustomVideoStop, CustomVideoFinish
    protected static List<String> startType = new ArrayList<>();
    /**
     * With startType above, these are parallel lists holding one entry per customVideoStart since
     * the last stop or finish, and every ping loop sends to all entries.
     */
    protected static List<String> playType = new ArrayList<>();
    protected static List<String> stopType = new ArrayList<>();
    protected static List<String> tag = new ArrayList<>();
    protected static List<String> timeKey = new ArrayList<>();
    protected static List<Integer> timeMultiple = new ArrayList<>();

    /**
     * timespend counts seconds played since start; configTimespend counts seconds since the last
     * heartbeat or pause.
     */
    protected static int timespend;
    protected static int configTimespend;
    protected static boolean startTimer = false;

    /**
     * Heartbeat waits in seconds, taken from the front; lastInterval is the final wait, repeated
     * once one entry is left.
     */
    protected static List<Integer> interval = new ArrayList<>();
    protected static int lastInterval;

    public void customVideoStart(Map<String, Object> tags){
        Log.e(toString(), "customVideoStart");
        int count = 0;
        String tvbTrackingString = "";

        // Counters reset, but the lists are only appended to, so a second start without a stop
        // adds a second tracking target.
        timespend = 0;
        configTimespend = 0;
        interval.clear();

        startType.add(tags.get("startType").toString());
        playType.add(tags.get("playType").toString());
        stopType.add(tags.get("stopType").toString());
        timeKey.add(tags.get("timeKey").toString());
        timeMultiple.add(Integer.parseInt(tags.get("timeMultiple").toString()));

        String domain = tags.get("tvbTrackingDomain").toString();
        tvbTrackingString = domain;

        for(Map.Entry<String,Object> e:tags.entrySet()){

            if (!e.getKey().matches("^(tvbTrackingDomain|startType|playType|stopType|timeKey|heartbeatInterval|timeMultiple)$")) {

                String value = e.getKey() + "=" + URLEncoder.encode(e.getValue().toString());

                if (count == 0) {
                    tvbTrackingString = tvbTrackingString + value;
                } else {
                    tvbTrackingString = tvbTrackingString + "&" + value;

                }

                count++;

            }
        }
        tag.add(tvbTrackingString);

        // DataLayer, GTM
        DataLayer dl = TagManager.getInstance(context).getDataLayer();

        // A missing _ua or upid throws inside the try and only skips this push.
        try {
            dl.push(DataLayer.mapOf("ua",tags.get("_ua").toString(), "upid",tags.get("upid").toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TagManager.getInstance(context).dispatch();

        timerType = "null";

        // Get Interval From GTM
        container = ContainerHolderSingleton.getContainerHolder().getContainer();
        String sec_interval = container.getString("sec_interval");
        String min_interval = container.getString("min_interval");

        // An empty setting splits to one empty element and is skipped. Example: sec "10,30" and
        // min "1,5" give [10,30,60,300], lastInterval 300, timerType "min".
        if (sec_interval.split(",")[0].length() != 0) {
            for (int i = 0; i < sec_interval.split(",").length; i++) {
                interval.add(Integer.parseInt(sec_interval.split(",")[i].trim()));
            }
            lastInterval = interval.get(interval.size()-1);
            timerType = "sec";
        }

        // Minute intervals are stored in seconds
        if (min_interval.split(",")[0].length() != 0) {
            for (int i = 0; i < min_interval.split(",").length; i++) {
                interval.add(Integer.parseInt(min_interval.split(",")[i].trim()) * 60);
            }
            lastInterval = interval.get(interval.size()-1);
            timerType = "min";
        }
    }

    /**
     * The start ping goes out only at zero elapsed time, so resuming after a pause sends none; its
     * time value is timeMultiple × 0.
     */
    public void customVideoPlay(){

        if (timespend == 0) {
            for (int i=0;i<tag.size();i++){

                String url, videoTime, videoTimeKey;

                url = tag.get(i);
                videoTime = startType.get(i);
                videoTimeKey = timeKey.get(i);

                // startType is inserted verbatim as its own query segment.
                doUrlRequest(url + "&" + videoTime + "&" + videoTimeKey + "=" +  timeMultiple.get(i) * timespend);

            }

            // DataLayer, GTM
            pushDatalayer("sdkFuncCall", timespend, configTimespend);
        }

        // Timer; a tick still pending from before a pause or stop is dropped, or it would run a second chain
        if (!startTimer) {
            startTimer = true;
            handler.removeCallbacksAndMessages(null);
            timer();
        }
    }

    /**
     * Shortens the current wait by the seconds already counted so the heartbeat keeps its
     * schedule: a wait of 30 paused at 12 becomes 18, and 18 more played seconds fire it. The
     * pending tick sees startTimer false and does not re-post.
     */
    public void customVideoPause(){
        startTimer = false;
        // DataLayer, GTM
        int lastTimespend = timespend;
        int lastConfigTimespend = configTimespend;
        if (!interval.isEmpty()) {
            interval.set(0,interval.get(0) - configTimespend);
        }
        configTimespend = 0;
        pushDatalayer("sdkFuncCall", lastTimespend, lastConfigTimespend);
    }

    public void customVideoStop(){
        int lastTimespend = timespend;
        int lastConfigTimespend = configTimespend;
        timespend = 0;
        configTimespend = 0;
        // DataLayer, GTM
        pushDatalayer("sdkFuncCall", lastTimespend, lastConfigTimespend);

        timerType = "null";
        startTimer = false;
        clearArray();
    }

    /**
     * Sends the stopType ping with the full elapsed time before resetting; timeMultiple 1000 after
     * 95 seconds gives 95000.
     */
    public void customVideoFinish(){

        for (int i=0;i<tag.size();i++){

            String url, videoTime, videoTimeKey;

            url = tag.get(i);
            videoTime = stopType.get(i);
            videoTimeKey = timeKey.get(i);

            doUrlRequest(url + "&" + videoTime + "&" + videoTimeKey + "=" +  timeMultiple.get(i) * timespend);

        }

        // DataLayer, GTM
        int lastTimespend = timespend;
        int lastConfigTimespend = configTimespend;
        timespend = 0;
        configTimespend = 0;
        pushDatalayer("sdkFuncCall", lastTimespend, lastConfigTimespend);

        timerType = "null";
        startTimer = false;
        clearArray();
    }

    /**
     * Each call starts its own thread. An exception silently ends all remaining attempts, and
     * setFollowRedirects is static, so it applies to every HttpURLConnection in the process.
     */
    private static void doUrlRequest(final String url){

        // Network request runs off the main thread, retrying up to 5 times until HTTP 200.
        new Thread(){
            public void run(){
                HttpURLConnection con = null;
                try {
                    int retryCount = 0;
                    HttpURLConnection.setFollowRedirects(true);
                    URL trackUrl = new URL(url);

                    while (retryCount < 5) {

                        retryCount++;
                        con = (HttpURLConnection) trackUrl.openConnection();
                        con.addRequestProperty("Content-Type", "image/gif");
                        con.setRequestMethod("GET");
                        int responseCode = con.getResponseCode();

                        if (responseCode == 200) {
                            break;
                        }
                        con.disconnect();
                    }

                }
                catch (Exception genException) {
                }
                finally {
                    if (con != null) {
                        con.disconnect();
                        con = null;
                    }
                }
            }
        }.start();

    }
    // endregion

    // region DurationTimer
    protected static int customTimespend;
    protected static int customConfigTimespend;
    protected static boolean startCustomTimer = false;
    /**
     * Created at class load, so it posts to the Looper of the thread that first loads this class.
     */
    static Handler handler = new Handler();

    /**
     * Each tick re-posts itself through timer(), so clearing startTimer ends the chain at the next
     * tick.
     */
    private static void timer(){

        if (startTimer) {

            handler.postDelayed(new Runnable(){
                public void run(){

                    if (startTimer) {
                        timespend++;
                        configTimespend++;

                        if (!timerType.equals("null")) {
                            // With [10,30]: at 10 seconds a heartbeat is pushed and 10 removed,
                            // leaving [30]; at 40 the next fires. A wait shortened by pause is
                            // restored to lastInterval once it fires.
                            if (configTimespend == interval.get(0)) {
                                int lastTimespend = timespend;
                                int lastConfigTimespend = configTimespend;
                                configTimespend = 0;
                                // DataLayer, GTM
                                pushDatalayer("sdkHeartBeat", lastTimespend, lastConfigTimespend);
                                if (interval.size() > 1) {
                                    interval.remove(0);
                                }
                                if (interval.size() == 1 && interval.get(0) != lastInterval) {
                                    interval.set(0, lastInterval);
                                }
                            }
                        }

                        // Progress pings use playType every 10 seconds of total play time.
                        if (timespend%10 == 0) {
                            for (int i=0;i<tag.size();i++){

                                String url, videoTime, videoTimeKey;

                                url = tag.get(i);
                                videoTime = playType.get(i);
                                videoTimeKey = timeKey.get(i);

                                doUrlRequest(url + "&" + videoTime + "&" + videoTimeKey + "=" +  timeMultiple.get(i) * timespend);

                            }

                        }

                        // Self invoke
                        timer();
                    }

                }
            }, 1000);
        }
    }

    /**
     * Resets both counts even while running; the guard keeps a single tick chain.
     */
    public void customTimerStart(){

        customTimespend = 0;
        customConfigTimespend = 0;

        if (!startCustomTimer) {
            startCustomTimer = true;
            customHandler.removeCallbacksAndMessages(null);
            customTimer();
        }

    }

    public void customTimerStop(){
        startCustomTimer = false;
    }

    public String getCustomDuration(){
        return String.valueOf(customTimespend);
    }

    public String getCustomFormatDuration(){
        return timeFormatted(customTimespend);
    }

    /**
     * Read-and-reset, so each call returns the seconds since the previous one.
     */
    public String getCustomInterval(){
        int tmp = customConfigTimespend;
        customConfigTimespend = 0;
        return String.valueOf(tmp);
    }


    /**
     * Uses the device default locale and time zone; an invalid pattern throws
     * IllegalArgumentException.
     */
    public String getCurrentTime(String dateTimeFormat){

        return new SimpleDateFormat(dateTimeFormat).format(new Date());
    }

    static Handler customHandler = new Handler();

    private static void customTimer(){

        if (startCustomTimer) {

            customHandler.postDelayed(new Runnable(){
                public void run(){

                    if (startCustomTimer) {
                        customTimespend++;
                        customConfigTimespend++;

                        // Self invoke
                        customTimer();
                    }

                }
            }, 1000);
        }
    }
    // endregion

    // region datalayer
    private static void pushDatalayer(String event, final int duration, final int interval){
        // The interval parameter shadows the static interval list here.
        System.out.println("pushDatalayer==" + timerType);
        if (!timerType.equals("null")) {

            DataLayer dl = TagManager.getInstance(context).getDataLayer();

            dl.pushEvent(event, DataLayer.mapOf(
                    "interval", interval,
                    "duration", duration,
                    "formatDuration", timeFormatted(duration)));

            TagManager.getInstance(context).dispatch();


        }
    }

    /**
     * Hours are not wrapped: 3725 gives "01:02:05" and 90000 gives "25:00:00".
     */
    private static String timeFormatted(int s){
        int seconds = s % 60;
        int minutes = (s / 60) % 60;
        int hours   = s / 3600;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
    // endregion

    private static void clearArray() {
        startType.clear();
        playType.clear();
        stopType.clear();
        tag.clear();
        timeKey.clear();
        timeMultiple.clear();
        interval.clear();
    }
}
