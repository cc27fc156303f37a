/*
 * Opens each home-menu window in ContentActivity by clicking its list entry, waits for the
 * expected fragment to be on top, then checks what that fragment shows and where its clicks lead.
 * The ABOUT to INFO constants are adapter positions in the menu list, so they depend on the menu
 * order the system config gives. Several tests go a few screens deep and come back with
 * onBackPressed. Before clicking again they wait for each returned-to screen and for its list to
 * reach its count. Played videos are checked by reading the VideoModel extra from the next
 * activity intent started on the application.
 */
package com.cydara.iFilmarts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.cydara.iFilmarts.AppTestCase;
import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.ContentActivity;
import com.cydara.iFilmarts.activity.VideoActivity;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.fragment.base.BaseWebViewFragment;
import com.cydara.iFilmarts.model.ImageModel;
import com.cydara.iFilmarts.model.InteractiveModel;
import com.cydara.iFilmarts.model.MenuModel;
import com.cydara.iFilmarts.model.NewsEventInfo;
import com.cydara.iFilmarts.model.Showreel;
import com.cydara.iFilmarts.model.VideoModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * Jobs 5 to 8 and 10 to 12: the windows of the home menu, against the server stand-in.
 */
public class ScreensTest extends AppTestCase {

    /**
     * Positions in the menu list; they match the seven-title order that MenuLeftFragmentTest
     * asserts.
     */
    private static final int ABOUT = 0, SHOWREELS = 1, LIVE = 2, NEWS = 3, INTERACTIVE = 4, CONTACT = 5, INFO = 6;

    private <T extends android.support.v4.app.Fragment> T open(ContentActivity activity, int entry, Class<T> screen)
            throws Exception {
        click(menuList(activity), entry);
        // Returns the fragment, cast to the requested class, once it is on top.
        return waitForScreen(activity, screen);
    }

    private static AdapterView<?> list(android.support.v4.app.Fragment screen, int id) {
        // Looks the list up by view id in the fragment's view, so the fragment must already have
        // created its view.
        return (AdapterView<?>) screen.getView().findViewById(id);
    }

    private static Intent startedVideo() {
        // getNextStartedActivity removes the intent it returns, so each call checks a different
        // start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Back as the WebView's key listener gets it (Robolectric's WebView doesn't pass keys on to it). */
    private static boolean pressBack(View web, int action) throws Exception {
        // Reads View's private listener holder and then its mOnKeyListener, so the key listener
        // the fragment set on the WebView can be called directly.
        Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        Object listeners = info.get(web);
        Field key = listeners.getClass().getDeclaredField("mOnKeyListener");
        key.setAccessible(true);
        // Returns what the listener returns, true when it consumed Back.
        return ((View.OnKeyListener) key.get(listeners)).onKey(web, KeyEvent.KEYCODE_BACK,
                new KeyEvent(action, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void webPagesLoadTheEntrysUrlAndBackWalksTheWebHistoryFirst() throws Exception {
        ContentActivity activity = startContent();
        int[] entries = {ABOUT, CONTACT, INFO};
        // Paired with entries by index: each position opens the matching page class.
        Class<?>[] screens = {AboutUsFragment.class, ContactUsFragment.class, HKFilmartInfoFragment.class};
        for (int i = 0; i < entries.length; i++) {
            MenuModel menu = (MenuModel) menuList(activity).getItemAtPosition(entries[i]);
            BaseWebViewFragment page = open(activity, entries[i], screens[i].asSubclass(BaseWebViewFragment.class));
            // The WebView is taken as child 1 of the fragment's root view.
            android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) page.getView()).getChildAt(1);
            ShadowWebView shadow = shadowOf(web);
            assertEquals(menu.getUrl(), shadow.getLastLoadedUrl());
            shadow.setCanGoBack(true);
            // With web history available, the down event is consumed.
            assertTrue(pressBack(web, KeyEvent.ACTION_DOWN));
            pressBack(web, KeyEvent.ACTION_UP);
            // Both the down and the up events were sent, and goBack has run exactly once.
            assertEquals(1, shadow.getGoBackInvocations());
            shadow.setCanGoBack(false);
            // Without history the listener returns false, leaving Back to the activity.
            assertFalse(pressBack(web, KeyEvent.ACTION_DOWN));
            // Goes back to the home menu so the next entry can be clicked.
            backHome(activity);
        }
    }

    @Test
    public void showreelsOpenTheirTrailersOrTheDetailsOfTheirOnlyVideo() throws Exception {
        ContentActivity activity = startContent();
        ShowreelFragment showreels = open(activity, SHOWREELS, ShowreelFragment.class);
        // The list fills after the screen appears, so the count is polled before any item is read.
        waitUntil("the showreels", () -> list(showreels, R.id.showreel_listView).getCount() == 2);
        AdapterView<?> reels = list(showreels, R.id.showreel_listView);
        assertEquals("Documentary", ((Showreel) reels.getItemAtPosition(0)).getTitle());
        // The second showreel, Drama, opens a trailer list rather than details.
        click(reels, 1);
        TrailerListFragment trailers = waitForScreen(activity, TrailerListFragment.class);
        assertEquals("Drama", ((android.widget.TextView) trailers.getView().findViewById(R.id.title_view)).getText());
        // Trailers are dealt across two columns in turn: 1 and 3 go left, 2 goes right.
        assertEquals(2, trailers.mLeftList.size());
        assertEquals("Drama trailer 1", trailers.mLeftList.get(0).getTitle());
        assertEquals("Drama trailer 2", trailers.mRightList.get(0).getTitle());
        assertEquals("Drama trailer 3", trailers.mLeftList.get(1).getTitle());
        click(list(trailers, R.id.trailerlist_listView_right), 0);
        DetailsContentFragment details = waitForScreen(activity, DetailsContentFragment.class);
        assertEquals("Drama trailer 2", details.mVideoModel.getTitle());

        activity.onBackPressed();
        waitForScreen(activity, TrailerListFragment.class);
        activity.onBackPressed();
        ShowreelFragment again = waitForScreen(activity, ShowreelFragment.class);
        waitUntil("the showreels", () -> list(again, R.id.showreel_listView).getCount() == 2);
        // The first showreel goes straight to the details of its v4 video.
        click(list(again, R.id.showreel_listView), 0);
        details = waitForScreen(activity, DetailsContentFragment.class);
        assertEquals("http://cdn.example/video/v4.mp4", details.mVideoModel.getVideo_url());

        activity.onBackPressed();
        ShowreelFragment third = waitForScreen(activity, ShowreelFragment.class);
        waitUntil("the showreels", () -> list(third, R.id.showreel_listView).getCount() == 2);
        ((Showreel) list(third, R.id.showreel_listView).getItemAtPosition(1)).getVideos().clear();
        click(list(third, R.id.showreel_listView), 1);
        // A short idle lets any pending transaction run before the top fragment is checked.
        idle(100);
        assertEquals(third, top(activity));
    }

    @Test
    public void detailsShowAButtonPerLanguageWithAUrlAndPlayIt() throws Exception {
        ContentActivity activity = startContent();
        openWindow(activity, "8", "http://cdn.example/json/window/video_details.json");
        DetailsContentFragment details = waitForScreen(activity, DetailsContentFragment.class);
        assertEquals("About Trailer of the day.", details.mVideoContentView.getText().toString());
        // This model has per-language URLs: the language buttons show and the single-URL button is
        // hidden.
        assertEquals(View.VISIBLE, details.mBtn_layout.getVisibility());
        assertEquals(View.GONE, details.mVideourlButton.getVisibility());
        details.mEnButton.performClick();
        VideoModel played = (VideoModel) startedVideo().getSerializableExtra(ServerConfig.SERVER_ARGUMENTOBJ);
        // The English button plays the en_US URL.
        assertEquals("http://cdn.example/video/v5_en.mp4", played.getCurrentUrl());

        // A model with video_url set shows only the single play button, even though it also has an
        // en_US URL, and that button plays video_url.
        VideoModel single = new VideoModel();
        single.setVideo_url("http://cdn.example/video/v4.mp4");
        single.setUrl_en_US("http://cdn.example/video/v4_en.mp4");
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable(ServerConfig.SERVER_ARGUMENTOBJ, single);
        // Opened through the fragment's transaction helper, with the model in the arguments
        // bundle.
        details.transaction(R.id.content_content_frame, new DetailsContentFragment(), true, args);
        // Waits for a different fragment on top whose view exists before reading its views.
        waitUntil("the new details", () -> top(activity) != details && top(activity).getView() != null);
        DetailsContentFragment one = (DetailsContentFragment) top(activity);
        assertEquals(View.GONE, one.mBtn_layout.getVisibility());
        assertEquals(View.VISIBLE, one.mVideourlButton.getVisibility());
        one.mVideourlButton.performClick();
        played = (VideoModel) startedVideo().getSerializableExtra(ServerConfig.SERVER_ARGUMENTOBJ);
        assertEquals("http://cdn.example/video/v4.mp4", played.getCurrentUrl());
    }

    @Test
    public void interactiveEntriesOpenGreetingsOrPhotosInTwoColumns() throws Exception {
        ContentActivity activity = startContent();
        InteractiveListFragment interactive = open(activity, INTERACTIVE, InteractiveListFragment.class);
        waitUntil("the entries", () -> list(interactive, R.id.interactivelist_listView).getCount() == 2);
        AdapterView<?> entries = list(interactive, R.id.interactivelist_listView);
        // The first entry's type is video and it leads to greetings; the second leads to photos.
        assertEquals("video", ((InteractiveModel) entries.getItemAtPosition(0)).type);
        click(entries, 0);
        ArtistGreetingFragment greetings = waitForScreen(activity, ArtistGreetingFragment.class);
        // Nine greetings split 5 left and 4 right in reverse order: Greeting 9 heads the left
        // column and 8 the right.
        assertEquals(9, greetings.list.size());
        assertEquals(5, greetings.mLeftList.size());
        assertEquals(4, greetings.mRightList.size());
        assertEquals("Greeting 9", greetings.mLeftList.get(0).getTitle());
        assertEquals("Greeting 8", greetings.mRightList.get(0).getTitle());
        // The left column's allPlayTime is its item count, 5, times CustomListView.PLAY_ONE_TIME.
        assertEquals(5 * com.cydara.iFilmarts.widget.CustomListView.PLAY_ONE_TIME, greetings.mListView_left.allPlayTime);
        click(list(greetings, R.id.artistgreet_listView_right), 0);
        DetailsContentFragment details = waitForScreen(activity, DetailsContentFragment.class);
        assertEquals("http://cdn.example/video/g8_en.mp4", details.mVideoModel.getUrl_en_US());

        activity.onBackPressed();
        waitForScreen(activity, ArtistGreetingFragment.class);
        activity.onBackPressed();
        InteractiveListFragment again = waitForScreen(activity, InteractiveListFragment.class);
        waitUntil("the entries", () -> list(again, R.id.interactivelist_listView).getCount() == 2);
        click(list(again, R.id.interactivelist_listView), 1);
        PhotoListFragment photos = waitForScreen(activity, PhotoListFragment.class);
        assertEquals("Photos", ((android.widget.TextView) photos.getView().findViewById(R.id.title_view)).getText());
        assertEquals("Photo 1", photos.mLeftList.get(0).getTitle());
        assertEquals("Photo 2", photos.mRightList.get(0).getTitle());
        assertFalse(photos.mListView_left.isScrollEnabled);
        // Position 1 on the left is Photo 3, since photos alternate columns starting with Photo 1
        // on the left.
        click(list(photos, R.id.photolist_listView_left), 1);
        PhotoDownloadFragment photo = waitForScreen(activity, PhotoDownloadFragment.class);
        assertEquals("Photo 3", ((ImageModel) photo.getArguments().getSerializable(ServerConfig.SERVER_ARGUMENTOBJ)).getTitle());
    }

    @Test
    public void newsEntriesOpenTheirPageWithTheirTitle() throws Exception {
        ContentActivity activity = startContent();
        NewsInfoListFragment news = open(activity, NEWS, NewsInfoListFragment.class);
        waitUntil("the news", () -> list(news, R.id.newsinfolist_listView).getCount() == 2);
        AdapterView<?> entries = list(news, R.id.newsinfolist_listView);
        NewsEventInfo first = (NewsEventInfo) entries.getItemAtPosition(0);
        assertEquals("Filmart opens", first.getTitle());
        click(entries, 0);
        HKFilmartInfoFragment page = waitForScreen(activity, HKFilmartInfoFragment.class);
        // A news item opens an HKFilmartInfoFragment that loads the item's URL and shows the
        // item's title as its header.
        assertEquals(first.getUrl(), shadowOf((android.webkit.WebView) page.getView().findViewById(R.id.info_webView)).getLastLoadedUrl());
        assertEquals("Filmart opens", ((android.widget.TextView) page.getView().findViewById(R.id.title_view)).getText());
    }

    @Test
    public void theLiveWebcastPlaysOrSaysWhyItIsOff() throws Exception {
        ContentActivity activity = startContent();
        LiveWebcastFragment live = open(activity, LIVE, LiveWebcastFragment.class);
        // The poster drawable appearing is the sign that the webcast data has loaded.
        waitUntil("the poster", () -> live.mImageView.getDrawable() != null);
        live.mImageView.performClick();
        VideoModel played = (VideoModel) startedVideo().getSerializableExtra(ServerConfig.SERVER_ARGUMENTOBJ);
        // The played model is flagged live and carries the stream URL.
        assertTrue(played.isLive);
        assertEquals("http://cdn.example/live/stream.m3u8", played.getCurrentUrl());

        backHome(activity);
        MenuModel off = new MenuModel();
        off.setWindowType("5");
        off.setTitle("Live webcast");
        off.setUrl("http://cdn.example/json/live_off.json");
        // Replaces the activity's menu with one entry of window type "5" pointing at a JSON whose
        // webcast is off, then clicks position 0 through the activity's own listener.
        activity.mMenulist = Collections.singletonList(off);
        activity.onItemClick(null, null, 0, 0);
        LiveWebcastFragment closed = waitForScreen(activity, LiveWebcastFragment.class);
        // Waits for the webcast data itself before clicking the image.
        waitUntil("the webcast", () -> closed.mLiveWebcast != null);
        closed.mImageView.performClick();
        assertEquals("The webcast is off the air.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An off webcast shows its message in a dialog and starts no activity.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
