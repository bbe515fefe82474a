/*
 * Checks the rules that the jobs rest on. The menu is built for each of the eight combinations of
 * the three ad flags, scaleImage samples the nearest pixels, and month steps cross year ends but
 * stop at 2010 and 2012. The ad flags are statics shared with the other test classes in the JVM,
 * so @After turns them back on.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AdManager;

/** The rules that the jobs rest on: the menus for the ad flags, scaling, and the month bounds. */
public class RulesTest
{
    @BeforeClass
    public static void startMidlet() throws Exception {
        Phone.start();
    }
    
    @After
    public void adsBackOn() {
        AdManager.adsEnabled = true;
        AdManager.featuredEnabled = true;
        AdManager.removeAdsEnabled = true;
    }
    
    @Test
    public void menusHoldTheExtraItemsThatTheAdFlagsAllow() throws Exception {
        // Bit 4 enables ads, bit 2 Featured and bit 1 Remove Ads. For example, flags 5 expects
        // Remove Ads at slot 7, More at 8, and nine items.
        for (int flags = 0; flags < 8; flags++) {
            AdManager.adsEnabled = (flags & 4) != 0;
            AdManager.featuredEnabled = (flags & 2) != 0;
            AdManager.removeAdsEnabled = (flags & 1) != 0;
            // The flags take effect on a fresh canvas, which canvasOn makes by reloading.
            CalendarCanvas canvas = Phone.canvasOn(2011, Calendar.JUNE, 15);
            String[] items = (String[]) Phone.get(canvas, "menuItems");
            Image[] icons = (Image[]) Phone.get(canvas, "icons");
            String[] labels = { "Featured", "Remove Ads", "More" };
            String[] art = { "/F.png", "/B.png", "/7.png" };
            // The extras follow the seven fixed items, and More is always present.
            int slot = 7;
            for (int extra = 0; extra < 3; extra++) {
                if (extra == 0 && (flags & 2) == 0 || extra == 1 && (flags & 1) == 0)
                    continue;
                assertEquals(labels[extra], items[slot]);
                assertEquals(Phone.colour(Image.createImage(art[extra])), Phone.colour(icons[slot]));
                slot++;
            }
            assertEquals(slot, items.length);
            assertEquals(slot, icons.length);
            for (int index = 0; index < 7; index++)
                assertNotNull(icons[index]);
            // menuOffset is 45 with ads and 0 without.
            assertEquals((flags & 4) != 0 ? 45 : 0, CalendarCanvas.menuOffset);
        }
    }
    
    @Test
    public void scaleImagePicksTheNearestSourcePixels() {
        int[] source = { 1, 2, 3, 4, 5, 6, 7, 8 };
        for (int index = 0; index < source.length; index++)
            source[index] |= 0xff000000;
        Image image = Image.createRGBImage(source, 4, 2, true);
        int[] half = new int[2];
        // Halving 4x2 to 2x1 takes source columns 0 and 2 of row 0, giving 1 and 3.
        CalendarCanvas.scaleImage(image, 2, 1).getRGB(half, 0, 2, 0, 0, 2, 1);
        assertEquals(1, half[0] & 0xffffff);
        assertEquals(3, half[1] & 0xffffff);
        int[] twice = new int[32];
        CalendarCanvas.scaleImage(image, 8, 4).getRGB(twice, 0, 8, 0, 0, 8, 4);
        // Doubling maps each output pixel (x, y) to source (x/2, y/2). For example, index 16 is
        // (0, 2), which maps to (0, 1) and gives 5, and index 31 is (7, 3), which maps to (3, 1)
        // and gives 8.
        assertEquals(1, twice[1] & 0xffffff);
        assertEquals(4, twice[7] & 0xffffff);
        assertEquals(4, twice[15] & 0xffffff);
        assertEquals(5, twice[16] & 0xffffff);
        assertEquals(8, twice[31] & 0xffffff);
    }
    
    // Slot 2 is Previous Month, slot 3 Next Month.
    private static CalendarView pressMonth(CalendarCanvas canvas, int slot) throws Exception {
        // Sets the highlight directly instead of walking to it with keys.
        Phone.set(canvas, "selectedOption", new Integer(slot));
        Phone.press(-5);
        return (CalendarView) Phone.get(canvas, "calendarView");
    }
    
    @Test
    public void monthsCrossYearEndsInsideTheRangeAndStopAtItsEnds() throws Exception {
        CalendarCanvas canvas = Phone.canvasOn(2011, Calendar.JANUARY, 20);
        pressMonth(canvas, 2);
        assertEquals(2010, Phone.viewField(canvas, "year"));
        assertEquals(Calendar.DECEMBER, Phone.viewField(canvas, "month"));
        assertEquals(1, Phone.viewField(canvas, "day"));
        pressMonth(canvas, 3);
        assertEquals(2011, Phone.viewField(canvas, "year"));
        assertEquals(Calendar.JANUARY, Phone.viewField(canvas, "month"));
        // Back in the month of today, the day returns to 20, the today that canvasOn set.
        assertEquals(20, Phone.viewField(canvas, "day"));
        canvas = Phone.canvasOn(2010, Calendar.JANUARY, 20);
        assertFalse(pressMonth(canvas, 2).active);
        Phone.press(-5);
        assertEquals(2010, Phone.viewField(canvas, "year"));
        // Key code 53 is the 5 key, which makes the view active again.
        Phone.press(53);
        assertTrue(((CalendarView) Phone.get(canvas, "calendarView")).active);
        canvas = Phone.canvasOn(2012, Calendar.DECEMBER, 20);
        assertFalse(pressMonth(canvas, 3).active);
    }
}
