/*
 * Starts ContentActivity with the configured CDN addresses, or with one or both PROD CDN statics
 * pointing at a missing file, and checks the home menu that MenuLeftFragment builds from the
 * system config. FIRST and SECOND capture the configured addresses when the class loads, and the
 * @After method writes them back, so a test that breaks a CDN leaves the next test unaffected. The
 * fragment's connectCount and requested fields are read to show how many attempts were counted and
 * whether a request is still marked.
 */
package com.cydara.iFilmarts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydara.iFilmarts.AppTestCase;
import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.ContentActivity;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.model.MenuModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 3: the home menu from the system config, with its CDN fall-back.
 */
public class MenuLeftFragmentTest extends AppTestCase {

    /**
     * Read once when the class loads, before any test changes the fields, so they hold the
     * addresses to restore.
     */
    private static final String FIRST = ServerConfig.getfirstCDN();
    private static final String SECOND = ServerConfig.getSecondCDN();
    private static final String MISSING = "http://cdn.example/json/missing.json";

    @After
    public void restoreCdns() throws Exception {
        setStatic(ServerConfig.class, "PROD_FIRSTCDN", FIRST);
        setStatic(ServerConfig.class, "PROD_SECONDCDN", SECOND);
    }

    @Test
    public void showsTheMenuTickerAndLanguageIconAndTheTickerOpensItsWindow() throws Exception {
        ContentActivity activity = startContent();
        assertEquals("Home_Menu", activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());
        // On the home menu the language icon shows and the back button is hidden; opening a window
        // from the ticker brings the back button in.
        assertEquals(View.VISIBLE, activity.mLangImageView.getVisibility());
        assertEquals(View.GONE, activity.mBackBtnContainer.getVisibility());
        // Seven titles are read by adapter position, so the expected string checks the order as
        // well as the names.
        String[] titles = new String[7];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((MenuModel) menuList(activity).getItemAtPosition(i)).getTitle();
        }
        assertEquals("[About us, Showreels, Live webcast, News & events, Interactive, Contact us, Filmart info]",
                java.util.Arrays.toString(titles));
        LinearLayout ticker = (LinearLayout) activity.findViewById(R.id.ticker_area);
        // The ticker's first child is the view holding its text.
        assertEquals("Trailer of the day", ((TextView) ticker.getChildAt(0)).getText().toString());

        ticker.performClick();
        waitForScreen(activity, DetailsContentFragment.class);
        assertEquals(View.VISIBLE, activity.mBackBtnContainer.getVisibility());
    }

    @Test
    public void triesTheFirstCdnTwiceThenTheSecond() throws Exception {
        // Only the first CDN is broken; the menu still loads, and connectCount ends at 2.
        setStatic(ServerConfig.class, "PROD_FIRSTCDN", MISSING);
        ContentActivity activity = startContent();
        assertEquals(2, ((MenuLeftFragment) top(activity)).connectCount);
    }

    @Test
    public void promptsWhenNoCdnAnswersAndHidesTheLanguageIcon() throws Exception {
        setStatic(ServerConfig.class, "PROD_FIRSTCDN", MISSING);
        setStatic(ServerConfig.class, "PROD_SECONDCDN", MISSING);
        showing(ContentActivity.class);
        final ContentActivity activity = Robolectric.buildActivity(ContentActivity.class).setup().get();
        waitUntil("the no-network dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && app.getString(R.string.warning_no_network_msg)
                        .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        MenuLeftFragment menu = (MenuLeftFragment) top(activity);
        // With both CDNs failing, connectCount is back at 0 and requested is still true while the
        // dialog is up.
        assertEquals(0, menu.connectCount);
        assertTrue(menu.requested);
        // Made visible first, so that the click's effect on the icon can be seen.
        activity.mLangImageView.setVisibility(View.VISIBLE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Pressing OK hides the language icon and clears requested.
        assertEquals(View.GONE, activity.mLangImageView.getVisibility());
        assertEquals(false, menu.requested);
    }
}
