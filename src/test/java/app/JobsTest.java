/*
 * Drives each menu job of the canvas through MicroEmulator with the same key codes the phone
 * sends, and checks what it changed on the canvas, its CalendarView, the display or the AdManager
 * stub. Before each test, a fresh canvas on 15 June 2011 is made, and the static ad flags and
 * focus are reset. select walks the highlight right from slot 0 and presses select. Private fields
 * are read by reflection through Phone.get, so renaming them in CalendarCanvas breaks these tests
 * even where the code still compiles.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.ui.CommandUI;

import unnamed.AdManager;

/** Each job of the canvas driven from its key, with the ad stand-in's defaults: ten slots. */
public class JobsTest
{
    /**
     * The canvas under test, replaced by the one shown after a reload.
     */
    private CalendarCanvas canvas;
    
    @BeforeClass
    public static void startMidlet() throws Exception {
        Phone.start();
    }
    
    @Before
    public void canvasInJune2011() throws Exception {
        // AdManager and CalenderMidlet keep their state in statics that outlive each test, so each
        // test must start with no ad focused and nothing opened, whatever test ran before.
        AdManager.adsEnabled = true;
        AdManager.featuredEnabled = true;
        AdManager.removeAdsEnabled = true;
        AdManager.lastOpened = null;
        AdManager.setTopAdFocused(false);
        AdManager.setBottomAdFocused(false);
        CalenderMidlet.resetSelection = false;
        // screenMode 1 is the mode that the right soft key (-7) returns to from full view and the
        // slideshow.
        canvas = Phone.canvasOn(2011, Calendar.JUNE, 15);
    }
    
    /**
     * Assumes the highlight starts at slot 0, as on a fresh canvas; for example, select(4) presses
     * right four times, 0 to 4, then select (-5).
     */
    private void select(int slot) throws Exception {
        for (int step = 0; step < slot; step++)
            Phone.press(-4);
        Phone.press(-5);
    }
    
    private CalendarView view() throws Exception {
        // The name must match the private field in CalendarCanvas.
        return (CalendarView) Phone.get(canvas, "calendarView");
    }
    
    private int screenMode() throws Exception {
        return ((Integer) Phone.get(canvas, "screenMode")).intValue();
    }
    
    @Test
    public void previousAndNextImageStepThePictureAndWrap() throws Exception {
        // January gives monthIndex 0, so Prev Image wraps to 11 and Next Image wraps back to 0.
        canvas = Phone.canvasOn(2011, Calendar.JANUARY, 15);
        select(0);
        assertEquals(11, view().monthIndex);
        // Compares the first pixel, since each createImage call gives a new Image object.
        assertEquals(Phone.colour(Image.createImage("/m11.png")), Phone.colour(view().currentImage));
        // The highlight stays on slot 0 after the last select, so one press right reaches Next
        // Image.
        select(1);
        assertEquals(0, view().monthIndex);
        assertEquals(Phone.colour(Image.createImage("/m0.png")), Phone.colour(view().currentImage));
    }
    
    @Test
    public void previousAndNextMonthShowTheMonthOnDayOne() throws Exception {
        select(2);
        assertEquals(Calendar.MAY, Phone.viewField(canvas, "month"));
        assertEquals(1, Phone.viewField(canvas, "day"));
        assertEquals(Calendar.MAY, view().monthIndex);
        // One press right moves from slot 2 to Next Month, and two selects go May, June, July.
        Phone.press(-4);
        Phone.press(-5);
        Phone.press(-5);
        assertEquals(Calendar.JULY, Phone.viewField(canvas, "month"));
        assertEquals(1, Phone.viewField(canvas, "day"));
    }
    
    @Test
    public void slideshowMovesThroughThePicturesUntilTheRightSoftKey() throws Exception {
        select(4);
        Animation animation = (Animation) Phone.get(canvas, "animation");
        assertEquals(3, screenMode());
        int first = animation.calendarView.monthIndex;
        // The timer runs every 100 ms and the picture changes every 10 frames, so 2.5 s gives
        // about two changes.
        Thread.sleep(2500);
        assertTrue(animation.calendarView.monthIndex != first);
        Phone.press(-7);
        assertNull(Phone.get(canvas, "animation"));
        assertEquals(1, screenMode());
        // An unchanged frameCount after 500 ms shows that the timer no longer runs.
        int frames = animation.frameCount;
        Thread.sleep(500);
        assertEquals(frames, animation.frameCount);
    }
    
    @Test
    public void reloadShowsAFreshCanvasAtTodaysMonth() throws Exception {
        select(5);
        assertTrue(Phone.current() instanceof CalendarCanvas);
        assertNotSame(canvas, Phone.current());
        canvas = (CalendarCanvas) Phone.current();
        // The reloaded canvas skips canvasOn, so it shows the real month.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), view().monthIndex);
    }
    
    @Test
    public void fullViewMovesTheMarkedDayUntilTheRightSoftKey() throws Exception {
        select(6);
        assertEquals(0, screenMode());
        Phone.press(-4);
        // Right then down goes 15, 16, 23.
        Phone.press(-2);
        assertEquals(23, Phone.viewField(canvas, "day"));
        Phone.press(-7);
        assertEquals(1, screenMode());
    }
    
    @Test
    public void featuredOpensTheFeaturedItem() throws Exception {
        select(7);
        assertEquals("featured", AdManager.lastOpened);
    }
    
    @Test
    public void removeAdsAsksTheAdServiceAndTheAdsStay() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures the stub's printed reply. The finally block restores System.out even when
        // select throws.
        System.setOut(new PrintStream(printed, true));
        try {
            select(8);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().indexOf("not paid") >= 0);
        assertTrue(AdManager.isAdsEnabled());
        // The menu keeps its ten items because the ads stay.
        assertEquals(10, ((String[]) Phone.get(canvas, "menuItems")).length);
    }
    
    @Test
    public void moreShowsTheMoreScreenAndBackReturns() throws Exception {
        select(9);
        assertTrue(Phone.current() instanceof Form);
        assertEquals("More", Phone.current().getTitle());
        CommandUI back = (CommandUI) Phone.access.getCurrentUI().getCommandsUI().elementAt(0);
        // Invokes the form's first command, Back, directly. settle waits for the queued
        // setCurrent.
        Phone.access.commandAction(back.getCommand(), Phone.current());
        Phone.settle();
        assertSame(canvas, Phone.current());
    }
    
    // Presses the key the given times and lists where the highlight went, with b or t for the
    // focused bottom or top ad.
    private String trail(int key, int count) throws Exception {
        // For example, " 10b" means that slot 10 is selected with the bottom ad focused.
        StringBuffer trail = new StringBuffer();
        for (int step = 0; step < count; step++) {
            Phone.press(key);
            trail.append(' ').append(Phone.get(canvas, "selectedOption")).append(AdManager.isBottomAdFocused() ? "b" : "").append(AdManager.isTopAdFocused() ? "t" : "");
        }
        return trail.toString();
    }
    
    @Test
    public void leftAndRightGoRoundTheSlotsAndTheAds() throws Exception {
        // Slots 0 to 9 are the menu, 10 and 11 are the bottom and top ads, and one more press
        // right wraps to 0.
        assertEquals(" 1 2 3 4 5 6 7 8 9 10b 11t 0", trail(-4, 12));
        assertEquals(" 11t 10b 9 8", trail(-3, 4));
        // Moving the focus onto an ad opens nothing.
        assertNull(AdManager.lastOpened);
    }
    
    @Test
    public void upAndDownFocusTheAdsAndSelectOpensThemOnce() throws Exception {
        Phone.press(-1);
        assertTrue(AdManager.isTopAdFocused());
        assertNull(AdManager.lastOpened);
        // The ad opens on the key press alone. The release after clearing lastOpened must open
        // nothing, or it would open twice.
        Phone.access.keyPressed(-5);
        Phone.settle();
        assertEquals("top ad", AdManager.lastOpened);
        AdManager.lastOpened = null;
        Phone.access.keyReleased(-5);
        Phone.settle();
        assertNull(AdManager.lastOpened);
        Phone.press(-2);
        assertTrue(AdManager.isBottomAdFocused());
        Phone.press(-5);
        assertEquals("bottom ad", AdManager.lastOpened);
    }
    
    @Test
    public void theTimerRefreshesTheAdsEveryInterval() throws Exception {
        // A two-tick interval with a wait of up to 5 s. The interval is set back to 30 before the
        // assert, so a failure doesn't leave it short for later tests.
        AdManager.refreshInterval = 2;
        int before = AdManager.refreshCount;
        for (int wait = 0; wait < 50 && AdManager.refreshCount == before; wait++)
            Thread.sleep(100);
        AdManager.refreshInterval = 30;
        assertTrue(AdManager.refreshCount > before);
    }
}
