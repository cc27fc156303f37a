/*
 * Tests the language dialog opened from ContentActivity's language image. Picking traditional
 * Chinese must store language int 0 and "zh_TW", swap the index picture, and retitle the menu
 * list, mMenulist and the ticker. Clicking the last row afterwards must leave both the stored
 * language and the menu unchanged. GraphicsMode NATIVE makes Robolectric draw real bitmap pixels,
 * which is what lets indexColor read a colour.
 */
package com.cydara.iFilmarts.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydara.iFilmarts.AppTestCase;
import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.ContentActivity;
import com.cydara.iFilmarts.common.SharedPrefManager;
import com.cydara.iFilmarts.model.MenuModel;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 14: LanguageDialog saves the choice and rebuilds the menu, ticker and index picture; Cancel
 * changes nothing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageDialogTest extends AppTestCase {

    /**
     * The click opens the dialog, and the list is looked up in the latest dialog, so it must be
     * called once per opening.
     */
    private static ListView openDialog(ContentActivity activity) {
        activity.mLangImageView.performClick();
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.language_listview);
    }

    private static int indexColor(ContentActivity activity) {
        ImageView index = (ImageView) activity.findViewById(R.id.menu_index_page);
        // Reads one pixel at (1,1); the cast throws if the picture is not a BitmapDrawable.
        return ((BitmapDrawable) index.getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void aChoiceRebuildsTheMenuForItAndCancelChangesNothing() throws Exception {
        final ContentActivity activity = startContent();
        waitUntil("the index picture", () -> ((ImageView) activity.findViewById(R.id.menu_index_page)).getDrawable() != null);
        // The default picture's pixel must be 0xFF0D47A1 before any choice is made.
        assertEquals(0xFF0D47A1, indexColor(activity));

        click(openDialog(activity), LanguageDialog.TRADITIONAL_CHINESE);
        assertEquals(0, SharedPrefManager.getLanguageInt(app));
        assertEquals("zh_TW", SharedPrefManager.getLanguageJson(app));
        // The test waits rather than asserting at once, because the swapped picture may land after
        // the click returns.
        waitUntil("the zh_TW index picture", () -> indexColor(activity) == 0xFFB71C1C);
        assertEquals("關於我們", ((MenuModel) menuList(activity).getItemAtPosition(0)).getTitle());
        assertEquals("關於我們", activity.mMenulist.get(0).getTitle());
        LinearLayout ticker = (LinearLayout) activity.findViewById(R.id.ticker_area);
        assertEquals("今日預告片", ((TextView) ticker.getChildAt(0)).getText().toString());

        ListView choices = openDialog(activity);
        // The last row is clicked as the Cancel choice; afterwards the stored int and the first
        // menu title must still be the zh_TW ones.
        click(choices, choices.getCount() - 1);
        assertEquals(0, SharedPrefManager.getLanguageInt(app));
        assertEquals("關於我們", ((MenuModel) menuList(activity).getItemAtPosition(0)).getTitle());
    }
}
