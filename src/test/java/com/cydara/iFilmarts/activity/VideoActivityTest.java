/*
 * Plays videos in VideoActivity and checks the player fragment it hosts. The tests cover the
 * player class chosen for on-demand and live URLs, the start position, pause and resume,
 * full-screen toggling, closing, and what an error, the end of the video or a lost network does.
 * play() registers the URL with ShadowMediaPlayer, builds the activity through an
 * ActivityController stored in the field, and waits until the inner MediaPlayer reports playing.
 * Each call replaces the controller, so later lifecycle calls act on the most recently played
 * activity.
 */
package com.cydara.iFilmarts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydara.iFilmarts.AppTestCase;
import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.model.VideoModel;
import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.media.fragment.NexStreamingPlayerFragment;
import com.cydara.media.fragment.OctoshapePlayerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * Job 9: VideoActivity and VideoPlayerFragment playing through the player stand-in.
 */
public class VideoActivityTest extends AppTestCase {

    private static final String VOD = "http://cdn.example/video/v5_en.mp4";
    /**
     * Replaced by every play(), which lets tests pause, resume or destroy the latest activity.
     */
    private ActivityController<VideoActivity> controller;

    /**
     * stopTime is the position in milliseconds the model says playback last stopped at, and live
     * marks the model as a live stream.
     */
    private VideoActivity play(String url, boolean live, int stopTime) throws Exception {
        // Registers a 60 second duration with no preparation delay; without it the shadow player
        // would not play this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoModel video = new VideoModel();
        video.setTitle("Trailer of the day");
        video.setCurrentUrl(url);
        video.setLastPlayerStopTime(stopTime);
        video.isLive = live;
        // Puts VideoActivity in front of the task, where the app reads its status.
        showing(VideoActivity.class);
        controller = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra(ServerConfig.SERVER_ARGUMENTOBJ, video)).setup();
        final VideoActivity activity = controller.get();
        // Both the fragment and its inner player must exist before isPlaying can be asked.
        waitUntil("playback", () -> player(activity) != null && player(activity).getPlayer().isPlaying());
        return activity;
    }

    private static BaseVideoPlayerFragment player(VideoActivity activity) {
        // Null until the activity has created its fragment, so waits can poll before then.
        return activity.mTVBPlayerFragment == null ? null : activity.mTVBPlayerFragment.getPlayer();
    }

    /**
     * Searches only the direct children of the player's root view and matches labels by their
     * ending; a miss fails the test.
     */
    private static View control(BaseVideoPlayerFragment player, String text) {
        ViewGroup root = (ViewGroup) player.getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().endsWith(text)) {
                return child;
            }
        }
        throw new AssertionError("no control " + text);
    }

    @Test
    public void playsOnDemandFromTheLastStopTimeTogglesFullScreenAndCloses() throws Exception {
        VideoActivity activity = play(VOD, false, 5000);
        BaseVideoPlayerFragment player = player(activity);
        // On demand, the player class is chosen and playback starts at or after the 5000 ms stop
        // time.
        assertTrue(player instanceof NexStreamingPlayerFragment);
        assertTrue(player.getPosition() >= 5000);
        // The back image stays hidden for on-demand video.
        assertEquals(View.GONE, activity.findViewById(R.id.img_back).getVisibility());

        // One second of looper time carries the position past 5000 before the pause.
        idle(1000);
        controller.pause();
        MediaPlayer media = player.getPlayer();
        assertFalse(media.isPlaying());
        int stopped = media.getCurrentPosition();
        assertTrue(stopped > 5000);
        controller.resume();
        assertTrue(media.isPlaying());
        // Resume continues from the paused position, not from the start.
        assertTrue(media.getCurrentPosition() >= stopped);

        // The same control turns immersive mode on and then off.
        control(player, "ull screen").performClick();
        assertTrue(activity.isImmersiveModeEnabled);
        control(player, "ull screen").performClick();
        assertFalse(activity.isImmersiveModeEnabled);

        control(player, "Close").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playsALiveStreamFromTheStart() throws Exception {
        VideoActivity activity = play("http://cdn.example/live/stream.m3u8", true, 5000);
        assertTrue(player(activity) instanceof OctoshapePlayerFragment);
        // A live stream uses the other player class and ignores the stop time, starting below
        // 5000.
        assertTrue(player(activity).getPosition() < 5000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_back).getVisibility());
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theEndOrAnErrorClosesTheScreen() throws Exception {
        final VideoActivity reloaded = play(VOD, false, 0);
        final BaseVideoPlayerFragment first = player(reloaded);
        // Reaches the private listener so an initialisation error can be reported directly; the
        // activity answers by building a new player and keeps playing instead of finishing.
        Field listener = BaseVideoPlayerFragment.class.getDeclaredField("mLifeCycleListener");
        listener.setAccessible(true);
        ((BaseVideoPlayerFragment.TvbPlayerLifeCycleListener) listener.get(first))
                .onTvbPlayerError(BaseVideoPlayerFragment.PlayerStatus.INITIALIZE_ERROR_ROOT_VIEW_NULL_POINTER);
        waitUntil("a new player", () -> player(reloaded) != first && player(reloaded).isAdded()
                && player(reloaded).getPlayer() != null && player(reloaded).getPlayer().isPlaying());
        assertFalse(reloaded.isFinishing());

        VideoActivity done = play(VOD, false, 0);
        // The end of the video finishes the screen.
        shadowOf(player(done).getPlayer()).invokeCompletionListener();
        assertTrue(done.isFinishing());

        VideoActivity failed = play(VOD, false, 0);
        MediaPlayer media = player(failed).getPlayer();
        // A server-died error finishes the screen and clears the inner fragment reference.
        shadowOf(media).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertTrue(failed.isFinishing());
        assertEquals(null, failed.mTVBPlayerFragment.playerFragment);
    }

    @Test
    public void losingTheNetworkPausesAndWarnsAndTheWarningClosesTheScreen() throws Exception {
        final VideoActivity activity = play(VOD, false, 0);
        MediaPlayer media = player(activity).getPlayer();
        // A connectivity broadcast with the no-connectivity extra makes the activity pause
        // playback and show the warning.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        waitUntil("the warning", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(media.isPlaying());
        assertEquals(app.getString(R.string.warning_no_network_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A pause and resume while the warning is up does not restart playback.
        controller.pause().resume();
        assertFalse(media.isPlaying());
        // Confirming the warning finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());

        // This part asserts nothing: it passes if destroying the activity with the warning still
        // pending, and then running two seconds of looper time, throws nothing.
        VideoActivity closed = play(VOD, false, 0);
        closed.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        idle(100);
        controller.pause().stop().destroy();
        idle(2000);
    }
}
