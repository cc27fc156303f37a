/*
 * Exercises static helpers under Robolectric: SharedPrefManager's language getters and setters on
 * the application context, Util_Controller.calculateSampleSize, and DateUtil's parsing and
 * comparison. The sample size is computed from bitmap options whose outWidth and outHeight are
 * filled in by hand. The language test runs its steps in order on one context, so each assertion
 * sees the language set by the step before it.
 */
package com.cydara.iFilmarts.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The language codes that SharedPrefManager keeps, the sample size of decoded pictures and the
 * date helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void languagesAreKeptAsCodes() {
        // Before any setLanguage call the int is -1 and the JSON code falls back to en_US, while
        // getLanguage reports the configuration's locale.
        assertEquals(-1, SharedPrefManager.getLanguageInt(context));
        assertEquals("en_US", SharedPrefManager.getLanguageJson(context));
        assertEquals(context.getResources().getConfiguration().locale, SharedPrefManager.getLanguage(context));

        SharedPrefManager.setLanguage(context, Locale.TRADITIONAL_CHINESE);
        assertEquals(0, SharedPrefManager.getLanguageInt(context));
        assertEquals("zh_TW", SharedPrefManager.getLanguageJson(context));
        // setLanguage also changes the resources' configuration locale, not only the stored value.
        assertEquals(Locale.TRADITIONAL_CHINESE, context.getResources().getConfiguration().locale);

        SharedPrefManager.setLanguage(context, Locale.CHINA);
        assertEquals(Locale.CHINA, SharedPrefManager.getLanguage(context));
        assertEquals("zh_CN", SharedPrefManager.getLanguageJson(context));

        SharedPrefManager.setLanguage(context, Locale.CHINESE);
        assertEquals(2, SharedPrefManager.getLanguageInt(context));
        // A null locale falls back to English, which setLanguage returns.
        assertEquals(Locale.ENGLISH, SharedPrefManager.setLanguage(context, null));
    }

    /**
     * Only outWidth and outHeight are set, as a bounds-only decode would leave them, so no bitmap
     * is needed.
     */
    private static int sampleSize(int width, int height, int targetWidth, int targetHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return Util_Controller.calculateSampleSize(options, targetWidth, targetHeight);
    }

    @Test
    public void pictureSampleSizeKeepsBothSidesAtLeastTheTarget() {
        // 1200x600 halved is 600x300, still at least 300 on each side; halving again would bring
        // the height down to 150, so the size stays at 2.
        assertEquals(2, sampleSize(1200, 600, 300, 300));
        // Landing exactly on the target is allowed: a size of 4 turns 1000x800 into 250x200.
        assertEquals(4, sampleSize(1000, 800, 250, 200));
        // A picture already smaller than the target is not scaled up, so the size stays 1.
        assertEquals(1, sampleSize(200, 100, 300, 300));
        assertEquals(1, sampleSize(100, 100, 300, 50));
        // A target side of 0 yields 1 rather than an unbounded size.
        assertEquals(1, sampleSize(4000, 4000, 0, 300));
    }

    @Test
    public void datesParseInEnglishWhateverTheLocale() {
        // A default locale with Chinese month and day names makes the English-only parse a real
        // check.
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        assertEquals(1362448800000L, DateUtil.timeStrToDate("Tue, 05 Mar 2013 10:00:00 +0800").getTime());
        assertNull(DateUtil.timeStrToDate("5 March 2013"));
        long age = DateUtil.timeFromNow("Tue, 05 Mar 2013 10:00:00 +0800");
        // timeFromNow is now minus the parsed time, compared here within one second.
        assertEquals(System.currentTimeMillis() - 1362448800000L, age, 1000);
        // An unparsable string gives an age of 0 instead of failing.
        assertEquals(0, DateUtil.timeFromNow("5 March 2013"));
        assertTrue(DateUtil.isBefore(2, 1));
        // isBefore is strict: equal values give false.
        assertFalse(DateUtil.isBefore(1, 1));
    }
}
