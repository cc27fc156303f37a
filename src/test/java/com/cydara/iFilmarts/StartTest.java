/*
 * Drives the app's launch path: SplashActivity is built the way Android builds it, the test waits
 * for it to finish, and then follow() checks and sets up each activity the app started next,
 * ending on ContentActivity with the home menu loaded. screen() prints the shown texts of an
 * activity's window and writes a PNG of it to target/screens, so each run leaves pictures of the
 * splash and home screens. Native graphics mode lets the views draw real pixels into those
 * bitmaps.
 */
package com.cydara.iFilmarts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cydara.iFilmarts.activity.ContentActivity;
import com.cydara.iFilmarts.activity.SplashActivity;
import com.cydara.iFilmarts.activity.WelcomeActivity;
import com.cydara.iFilmarts.fragment.MenuLeftFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 1, and the app's start (README): launches SplashActivity as Android does and follows every
 * activity it starts, printing each screen's texts and saving its picture under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {

    @Test
    public void startsOnTheHomeMenu() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screen(splash);
        // The splash finishes itself once it has started the next activity.
        waitUntil("the splash to hand on", splash::isFinishing);
        WelcomeActivity welcome = follow(WelcomeActivity.class);
        // WelcomeActivity is already finishing right after setup, having started ContentActivity.
        assertTrue(welcome.isFinishing());
        final ContentActivity content = follow(ContentActivity.class);
        waitUntil("the home menu", () -> menuList(content) != null && menuList(content).getCount() > 0);
        // The index picture arrives after the menu rows, so it gets its own wait.
        waitUntil("the index picture", () -> ((android.widget.ImageView) content.findViewById(R.id.menu_index_page))
                .getDrawable() != null);
        assertTrue(top(content) instanceof MenuLeftFragment);
        // The first row's title comes from the menu the server sent.
        assertEquals("About us", ((com.cydara.iFilmarts.model.MenuModel) menuList(content).getItemAtPosition(0)).getTitle());
        assertEquals(View.VISIBLE, content.findViewById(R.id.ticker_area).getVisibility());
        screen(content);
    }

    private static void screen(Activity activity) throws Exception {
        // The bitmap takes the decor view's laid-out size, so the activity must be set up first; a
        // zero width or height would make createBitmap throw.
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
