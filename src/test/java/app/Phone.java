package app;

import java.lang.reflect.Field;
import java.util.Calendar;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator inside the test's JVM, as the program starts, and drives it. */
final class Phone
{
    static CalenderMidlet midlet;
    static DisplayAccess access;
    static Display display;
    
    static void start() throws Exception {
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "app.CalenderMidlet" });
        for (int wait = 0; wait < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof CalenderMidlet); wait++)
            Thread.sleep(100);
        midlet = (CalenderMidlet) MIDletBridge.getCurrentMIDlet();
        access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        display = access.getDisplay();
        settle();
    }
    
    static Displayable current() {
        return access.getCurrent();
    }
    
    // Presses and releases a key through the emulator and waits until the canvas has handled it.
    static void press(int key) throws Exception {
        access.keyPressed(key);
        access.keyReleased(key);
        settle();
    }
    
    // Waits until the emulator's event queue has run all that was put on it before, and then what
    // that put on it, such as a new current screen.
    static void settle() throws Exception {
        for (int round = 0; round < 2; round++) {
            final Object done = new Object();
            synchronized (done) {
                display.callSerially(new Runnable() {
                    public void run() {
                        synchronized (done) {
                            done.notify();
                        }
                    }
                });
                done.wait(5000);
            }
        }
    }
    
    // Reloads the canvas as the Reload item does, then gives it the state that a date in 2010 to
    // 2012 gives its constructor, since this year lies behind the year check.
    static CalendarCanvas canvasOn(int year, int month, int day) throws Exception {
        display.callSerially(new Runnable() {
            public void run() {
                midlet.handleMenuReload();
            }
        });
        settle();
        CalendarCanvas canvas = (CalendarCanvas) current();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        CalendarCanvas.currentYear = year;
        CalendarCanvas.currentMonth = month;
        CalendarCanvas.today = day;
        set(canvas, "yearSupported", Boolean.TRUE);
        set(canvas, "screenMode", new Integer(1));
        set(canvas, "year", new Integer(year));
        set(canvas, "month", new Integer(month));
        set(canvas, "calendar", calendar);
        CalendarView view = (CalendarView) get(canvas, "calendarView");
        view.setDate(calendar.getTime(), canvas.getWidth(), canvas.getHeight());
        view.viewHeight -= ((Integer) get(canvas, "menuHeight")).intValue();
        return canvas;
    }
    
    static int viewField(CalendarCanvas canvas, String name) throws Exception {
        return ((Integer) get(get(canvas, "calendarView"), name)).intValue();
    }
    
    static int colour(Image image) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        return pixel[0];
    }
    
    static Object get(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
    
    static void set(Object object, String name, Object value) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(object, value);
    }
}
