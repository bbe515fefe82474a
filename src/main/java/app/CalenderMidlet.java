package app;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AdManager;

/** The program's start: shows the calendar canvas and joins it to the ad service. */
public final class CalenderMidlet extends MIDlet
{
    Display display;
    public static boolean resetSelection;
    
    protected final void startApp() {
        if (display == null) {
            display = Display.getDisplay(this);
            AdManager.init(this);
            handleMenuReload();
        }
    }
    
    // Shows a fresh canvas on today's month, as at start.
    final void handleMenuReload() {
        CalendarCanvas canvas = new CalendarCanvas(this);
        canvas.loadMenuImages();
        display.setCurrent(canvas);
    }
    
    final void exitApp() {
        destroyApp(true);
        notifyDestroyed();
    }
    
    static void removeAds() {
        AdManager.removeAds();
    }
    
    protected final void pauseApp() {
    }
    
    protected final void destroyApp(boolean unconditional) {
    }
}
