/*
 * The glib rules whose results the jobs show: amounts multiplied to the cent (the red packet's
 * title) and the dates the pickers write into the forms; and the rules behind the helpers: exact
 * decimal sums, 24-hour times, Glide's blur cache key and the video cache's file names.
 */
package com.jalvotec.wec;

import com.jalvotec.wec.widget.MyFileNameGenerator;
import com.obvotra.glib.manage.BlurTransformation;
import com.obvotra.glib.utils.CalculationUtil;
import com.obvotra.glib.utils.MoneyUtils;
import com.obvotra.glib.utils.TimeUtil;

import org.junit.Test;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class RulesTest {

    @Test
    public void redPacketTotalIsCountTimesAmountToTheCent() {
        // 3 times 0.1 gives "0.30", keeping two decimals, whereas CalculationUtil.multiply below
        // returns "0.3".
        assertEquals("0.30", MoneyUtils.Algorithm.multiply("3", "0.1"));
    }

    @Test
    public void pickedDatesAreWrittenInTheFormsFormat() {
        // GregorianCalendar months start at 0, so 11 is December; the hour and minute are
        // zero-padded, giving 09:05.
        assertEquals("2026-12-18 09:05", TimeUtil.formatData(new GregorianCalendar(2026, 11, 18, 9, 5).getTime(), "yyyy-MM-dd HH:mm"));
    }

    @Test
    public void decimalAmountsAddAndSubtractExactly() {
        // In double arithmetic 0.1 + 0.2 is 0.30000000000000004; the helper must return exactly
        // "0.3".
        assertEquals("0.3", CalculationUtil.add("0.1", "0.2"));
        assertEquals("0.2", CalculationUtil.subtract("0.3", "0.1"));
        assertEquals("0.3", CalculationUtil.multiply("3", "0.1"));
    }

    @Test
    public void timesAreReadAndWrittenOnTheTwentyFourHourClock() {
        // 12:30 must parse as just past midday, not 00:30, and 18:05 must be written as 18, not
        // 06.
        assertEquals(new GregorianCalendar(2026, 11, 18, 12, 30).getTimeInMillis(), TimeUtil.dateToStamp("2026-12-18 12:30:00"));
        assertEquals("2026-12-18 18:05:00", TimeUtil.getYMDHMS(new GregorianCalendar(2026, 11, 18, 18, 5).getTime()));
        // A null time in the week style must still give text starting with two spaces and 星期.
        assertTrue(TimeUtil.formatDisplayTime(null, "week").startsWith("  星期"));
    }

    @Test
    public void blurCacheKeyIsTheBlurAndItsRadius() throws Exception {
        // Equal radii give equal objects with equal hash codes, while the disk key digests for
        // radius 10 and radius 20 must differ.
        assertEquals(new BlurTransformation(null, 10), new BlurTransformation(null, 10));
        assertEquals(new BlurTransformation(null, 10).hashCode(), new BlurTransformation(null, 10).hashCode());
        assertFalse(Arrays.equals(diskKey(new BlurTransformation(null, 10)), diskKey(new BlurTransformation(null, 20))));
    }

    /**
     * Feeds the transformation's cache key into SHA-256 and returns the 32-byte digest, so two
     * keys can be compared with Arrays.equals.
     */
    private static byte[] diskKey(BlurTransformation blur) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        blur.updateDiskCacheKey(digest);
        return digest.digest();
    }

    @Test
    public void videoCacheNamesAreOneFileNamePerUrl() {
        MyFileNameGenerator names = new MyFileNameGenerator();
        // A generated name never contains a slash, and two URLs that differ only in host get
        // different names.
        assertFalse(names.generate("https://cdn.example.com/videos/1234567890").contains("/"));
        assertNotEquals(names.generate("https://a.example.com/v/abcdefghijklmnopqrstuvwxyz.mp4"),
                names.generate("https://b.example.com/v/abcdefghijklmnopqrstuvwxyz.mp4"));
        // A name is 32 lowercase hex digits. A .ts extension in the path is kept even with a
        // query, but .mp4 inside the query is not appended.
        assertTrue(names.generate("https://h.example.com/p?id=123456&file=abc.mp4").matches("[0-9a-f]{32}"));
        assertTrue(names.generate("https://h.example.com/1.ts?a").matches("[0-9a-f]{32}\\.ts"));
    }
}
