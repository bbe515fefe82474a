/*
 * Stand-in for the ad service, which is not rebuilt here. It keeps the flags, sizes and focus
 * that the calendar reads, draws two blank banners that show how often the ads were refreshed,
 * prints what would be opened, and answers unpaid to Remove Ads, so the ads stay.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class AdManager
{
    public static boolean adsEnabled = true;
    public static boolean featuredEnabled = true;
    public static boolean removeAdsEnabled = true;
    public static int refreshInterval = 30;
    public static int refreshCount;
    public static String lastOpened;
    private static Display display;
    private static int topAdWidth;
    private static int topAdHeight = 50;
    private static int bottomAdWidth;
    private static int bottomAdHeight = 50;
    private static int bottomAdEnd;
    private static boolean topAdFocused;
    private static boolean bottomAdFocused;
    
    public static void init(MIDlet midlet) {
        display = Display.getDisplay(midlet);
    }
    
    public static boolean isAdsEnabled() {
        return adsEnabled;
    }
    
    public static boolean isFeaturedEnabled() {
        return featuredEnabled;
    }
    
    public static boolean isRemoveAdsEnabled() {
        return removeAdsEnabled;
    }
    
    public static boolean hasTopAd() {
        return adsEnabled;
    }
    
    public static boolean hasBottomAd() {
        return adsEnabled;
    }
    
    // position 1 is the top ad, at 0; any other is the bottom ad, which ends at y.
    public static void layoutAd(int width, int height, int position, int y) {
        if (position == 1)
            topAdWidth = width;
        else {
            bottomAdWidth = width;
            bottomAdEnd = y;
        }
    }
    
    public static int getTopAdWidth() {
        return topAdWidth;
    }
    
    public static int getTopAdHeight() {
        return topAdHeight;
    }
    
    public static void setTopAdSize(int width, int height) {
        topAdWidth = width;
        topAdHeight = height;
    }
    
    public static int getBottomAdWidth() {
        return bottomAdWidth;
    }
    
    public static int getBottomAdHeight() {
        return bottomAdHeight;
    }
    
    public static void setBottomAdSize(int width, int height) {
        bottomAdWidth = width;
        bottomAdHeight = height;
    }
    
    public static void drawTopAd(Graphics graphics) {
        drawBanner(graphics, 0, topAdWidth, topAdHeight, topAdFocused);
    }
    
    public static void drawBottomAd(Graphics graphics) {
        drawBanner(graphics, bottomAdEnd - bottomAdHeight, bottomAdWidth, bottomAdHeight, bottomAdFocused);
    }
    
    private static void drawBanner(Graphics graphics, int y, int width, int height, boolean focused) {
        graphics.setColor(230, 230, 230);
        graphics.fillRect(0, y, width, height);
        graphics.setColor(0);
        graphics.drawString(new StringBuffer("Ad ").append(refreshCount).toString(), width / 2, y + 2, Graphics.HCENTER | Graphics.TOP);
        if (focused) {
            graphics.setColor(255, 0, 0);
            graphics.drawRect(0, y, width - 1, height - 1);
        }
    }
    
    public static boolean isTopAdFocused() {
        return topAdFocused;
    }
    
    public static void setTopAdFocused(boolean focused) {
        topAdFocused = focused;
    }
    
    public static boolean isBottomAdFocused() {
        return bottomAdFocused;
    }
    
    public static void setBottomAdFocused(boolean focused) {
        bottomAdFocused = focused;
    }
    
    public static int getRefreshInterval() {
        return refreshInterval;
    }
    
    public static void refreshAds() {
        refreshCount++;
    }
    
    public static String getFeaturedLabel() {
        return "Featured";
    }
    
    public static void openTopAd() {
        open("top ad");
    }
    
    public static void openBottomAd() {
        open("bottom ad");
    }
    
    public static void openFeatured() {
        open("featured");
    }
    
    private static void open(String what) {
        lastOpened = what;
        System.out.println(new StringBuffer("AdManager stand-in opened the ").append(what).toString());
    }
    
    public static void show(Displayable displayable) {
        display.setCurrent(displayable);
    }
    
    // A plain More screen whose Back returns to the screen that was current before.
    public static Displayable getMenuScreen() {
        final Displayable previous = display.getCurrent();
        Form form = new Form("More");
        form.addCommand(new Command("Back", Command.BACK, 1));
        form.setCommandListener(new CommandListener() {
            public void commandAction(Command command, Displayable displayable) {
                display.setCurrent(previous);
            }
        });
        return form;
    }
    
    public static void removeAds() {
        System.out.println("AdManager stand-in: Remove Ads is not paid, the ads stay");
    }
}
