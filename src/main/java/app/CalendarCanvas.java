/*
 * Draws a month calendar with a row of menu icons, a picture slideshow and an unsupported-year
 * notice, and turns key presses into moves between months, pictures, menu entries and ad banners.
 * screenMode decides what paint draws and what keyPressed does. loadMenuImages fills icons and
 * menuItems from the AdManager flags, and both paint and keyPressed index those arrays through
 * selectedOption. selectedOption also takes the values menuItems.length and menuItems.length + 1
 * for the bottom and top ad, which keyReleased checks before opening an ad. startTimer schedules a
 * RefreshTask on one static Timer, and tick counts ticks to refresh ads at AdManager's interval.
 */
package app;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdManager;

/**
 * Extends the MIDP Canvas, so the platform calls paint, keyPressed, keyReleased, showNotify,
 * hideNotify and sizeChanged, not this class.
 */
public final class CalendarCanvas extends Canvas
{
    /**
     * Gives access to the display for showing the ad menu screen, to handleMenuReload for option 5
     * and to exitApp for screenMode 5.
     */
    private CalenderMidlet midlet;
    /**
     * Draws the month and its picture. Its viewHeight is reduced by menuHeight while screenMode is
     * 1 and increased again on leaving it. Its active flag decides whether keyPressed runs the key
     * switch at all.
     */
    private CalendarView calendarView;
    /**
     * Created on the first slideshow start and set back to null, after its timer is cancelled,
     * when key -7 is pressed in screenMode 3. paint reads and advances its frameCount.
     */
    private Animation animation;
    /**
     * Holds the month being shown. Month navigation changes its month, day and year, then passes
     * getTime to calendarView.setDate.
     */
    private Calendar calendar;
    /**
     * Index of the highlighted icon in icons and menuItems. menuItems.length marks the bottom ad
     * and menuItems.length + 1 the top ad. -1 highlights nothing, because no icon index matches
     * it.
     */
    private int selectedOption;
    /**
     * 0 hands keys to calendarView, 1 shows the icon bar, 3 runs the slideshow, and 5 is set in
     * the constructor for an unsupported year, making the next key press exit.
     */
    private int screenMode;
    private Image[] icons;
    private String[] menuItems;
    /**
     * Cleared the first time keyReleased opens an ad.
     */
    private boolean actionEnabled;
    /**
     * True only when the device year at construction is 2010, 2011 or 2012. When false, paint
     * draws only the notice.
     */
    private boolean yearSupported;
    private Font font;
    private Font menuFont;
    private static Image featuredIcon;
    private static Image removeAdsIcon;
    private static Image moreIcon;
    /**
     * Set once from the device clock. Navigation changes calendar's year instead of this field.
     */
    private int year;
    /**
     * Zero-based month on screen, 0 to 11, kept in step with calendar by menu options 2 and 3.
     */
    private int month;
    /**
     * Width every icon is scaled to: the canvas width minus 30, divided by the number of slots.
     */
    private int buttonWidth;
    private boolean hasFeaturedItem;
    private boolean hasRemoveAdsItem;
    /**
     * Pixels the bar and its label are drawn above their base position: 45 when ads are enabled,
     * otherwise 0.
     */
    public static int menuOffset;
    /**
     * Day, month and year of the device date at construction. When navigation comes back to this
     * month and year, this day is restored instead of day 1.
     */
    public static int today;
    public static int currentMonth;
    public static int currentYear;
    /**
     * Static, so one Timer serves every instance. startTimer creates it only when it is null, and
     * hideNotify cancels it and sets it to null.
     */
    private static Timer timer;
    /**
     * Starts as 25 plus the small font height. paint reassigns it from the icon height each time
     * it draws the bar.
     */
    private int menuHeight;
    /**
     * Set true on entering screenMode 0 through option 6 and on leaving it with key -7. Only the
     * static initialiser sets it to false.
     */
    public static boolean backPressed;
    /**
     * Unscaled height of the first icon. Every icon is scaled to this height.
     */
    private int imageHeight;
    private static int screenWidth;
    /**
     * Ticks since the last ad refresh, set back to 0 on each refresh.
     */
    private int adCounter;
    
    /**
     * Rebuilds icons and menuItems from the AdManager flags. Slots 0 to 6 always come from /0.png
     * to /6.png. Extra slots follow in the order featured (F), remove ads (B), more (7).
     * hasFeaturedItem and hasRemoveAdsItem record whether the featured and remove-ads items exist,
     * and keyPressed relies on them to map options 7 to 9. This method must run before paint shows
     * screenMode 1, because the constructor leaves icons null.
     */
    public final void loadMenuImages() {
        // Ads disabled, so the bar sits at its base position. The four branches below differ only
        // in the slot count and in which of the featured and remove-ads icons and labels they add.
        if (!AdManager.isAdsEnabled()) {
            menuOffset = 0;
            if (!AdManager.isFeaturedEnabled()) {
                if (!AdManager.isRemoveAdsEnabled()) {
                    hasFeaturedItem = false;
                    hasRemoveAdsItem = false;
                    try {
                        // Eight slots: seven numbered icons plus the more icon. With a 240-pixel
                        // canvas, buttonWidth is (240 - 30) / 8 = 26.
                        buttonWidth = (this.getWidth() - 30) / 8;
                        icons = new Image[8];
                        // The bound stops before the extra slots, so index runs 0 to 6 and loads
                        // /0.png to /6.png.
                        for (int index = 0; index < icons.length - 1; index++) {
                            System.out.println(new StringBuffer("loop working ===").append(index).toString());
                            icons[index] = Image.createImage(new StringBuffer("/").append(index).append(".png").toString());
                            // On the first pass this is the unscaled height of /0.png. icons[0] is
                            // then scaled to that same height, so later passes read the same
                            // value.
                            imageHeight = (icons[0]).getHeight();
                            icons[index] = scaleImage(icons[index], buttonWidth, imageHeight);
                        }
                        // moreIcon is loaded in the constructor inside a try. If that load failed,
                        // it arrives here as null and scaleImage returns a blank image of the slot
                        // size.
                        icons[7] = scaleImage(moreIcon, buttonWidth, imageHeight);
                        menuItems = new String[] { Labels.previousImage, Labels.nextImage, Labels.previousMonth, Labels.nextMonth, Labels.slideshow, Labels.reload, Labels.fullView, Labels.more };
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else {
                    hasFeaturedItem = false;
                    hasRemoveAdsItem = true;
                    try {
                        // Nine slots: the remove-ads icon goes to slot 7 and the more icon to slot
                        // 8.
                        buttonWidth = (this.getWidth() - 30) / 9;
                        icons = new Image[9];
                        for (int index = 0; index < icons.length - 2; index++) {
                            System.out.println(new StringBuffer("loop working ===").append(index).toString());
                            icons[index] = Image.createImage(new StringBuffer("/").append(index).append(".png").toString());
                            imageHeight = (icons[0]).getHeight();
                            icons[index] = scaleImage(icons[index], buttonWidth, imageHeight);
                        }
                        icons[7] = scaleImage(removeAdsIcon, buttonWidth, imageHeight);
                        icons[8] = scaleImage(moreIcon, buttonWidth, imageHeight);
                        // The label at index 7 is a fixed string here, while the featured branches
                        // take theirs from AdManager.getFeaturedLabel.
                        menuItems = new String[] { Labels.previousImage, Labels.nextImage, Labels.previousMonth, Labels.nextMonth, Labels.slideshow, Labels.reload, Labels.fullView, "Remove Ads", Labels.more };
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            } else if (!AdManager.isRemoveAdsEnabled()) {
                // Featured without remove ads: the featured icon goes to slot 7 and the more icon
                // to slot 8.
                hasFeaturedItem = true;
                hasRemoveAdsItem = false;
                try {
                    buttonWidth = (this.getWidth() - 30) / 9;
                    icons = new Image[9];
                    for (int index = 0; index < icons.length - 2; index++) {
                        System.out.println(new StringBuffer("loop working ===").append(index).toString());
                        icons[index] = Image.createImage(new StringBuffer("/").append(index).append(".png").toString());
                        imageHeight = (icons[0]).getHeight();
                        icons[index] = scaleImage(icons[index], buttonWidth, imageHeight);
                    }
                    icons[7] = scaleImage(featuredIcon, buttonWidth, imageHeight);
                    icons[8] = scaleImage(moreIcon, buttonWidth, imageHeight);
                    menuItems = new String[] { Labels.previousImage, Labels.nextImage, Labels.previousMonth, Labels.nextMonth, Labels.slideshow, Labels.reload, Labels.fullView, AdManager.getFeaturedLabel(), Labels.more };
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                // Both extras: ten slots, so with a 240-pixel canvas buttonWidth is (240 - 30) /
                // 10 = 21.
                hasFeaturedItem = true;
                hasRemoveAdsItem = true;
                try {
                    buttonWidth = (this.getWidth() - 30) / 10;
                    icons = new Image[10];
                    // length - 3 keeps the loop to slots 0 to 6, leaving 7, 8 and 9 for featured,
                    // remove ads and more.
                    for (int index = 0; index < icons.length - 3; index++) {
                        System.out.println(new StringBuffer("loop working ===").append(index).toString());
                        icons[index] = Image.createImage(new StringBuffer("/").append(index).append(".png").toString());
                        imageHeight = (icons[0]).getHeight();
                        icons[index] = scaleImage(icons[index], buttonWidth, imageHeight);
                    }
                    icons[7] = scaleImage(featuredIcon, buttonWidth, imageHeight);
                    icons[8] = scaleImage(removeAdsIcon, buttonWidth, imageHeight);
                    icons[9] = scaleImage(moreIcon, buttonWidth, imageHeight);
                    menuItems = new String[] { Labels.previousImage, Labels.nextImage, Labels.previousMonth, Labels.nextMonth, Labels.slideshow, Labels.reload, Labels.fullView, AdManager.getFeaturedLabel(), "Remove Ads", Labels.more };
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } else if (AdManager.isAdsEnabled()) {
            // The returned height is not used. The offset below is fixed at 45.
            AdManager.getBottomAdHeight();
            // Ads enabled, so the bar is lifted 45 pixels. The branches below repeat the slot
            // layouts of the ones above.
            menuOffset = 45;
            if (!AdManager.isFeaturedEnabled()) {
                if (!AdManager.isRemoveAdsEnabled()) {
                    hasFeaturedItem = false;
                    hasRemoveAdsItem = false;
                    try {
                        buttonWidth = (this.getWidth() - 30) / 8;
                        icons = new Image[8];
                        for (int index = 0; index < icons.length - 1; index++) {
                            System.out.println(new StringBuffer("loop working ===").append(index).toString());
                            icons[index] = Image.createImage(new StringBuffer("/").append(index).append(".png").toString());
                            imageHeight = (icons[0]).getHeight();
                            icons[index] = scaleImage(icons[index], buttonWidth, imageHeight);
                        }
                        icons[7] = scaleImage(moreIcon, buttonWidth, imageHeight);
                        menuItems = new String[] { Labels.previousImage, Labels.nextImage, Labels.previousMonth, Labels.nextMonth, Labels.slideshow, Labels.reload, Labels.fullView, Labels.more };
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else {
                    hasFeaturedItem = false;
                    hasRemoveAdsItem = true;
                    try {
                        buttonWidth = (this.getWidth() - 30) / 9;
                        icons = new Image[9];
                        for (int index = 0; index < icons.length - 2; index++) {
                            System.out.println(new StringBuffer("loop working ===").append(index).toString());
                            icons[index] = Image.createImage(new StringBuffer("/").append(index).append(".png").toString());
                            imageHeight = (icons[0]).getHeight();
                            icons[index] = scaleImage(icons[index], buttonWidth, imageHeight);
                        }
                        icons[7] = scaleImage(removeAdsIcon, buttonWidth, imageHeight);
                        icons[8] = scaleImage(moreIcon, buttonWidth, imageHeight);
                        menuItems = new String[] { Labels.previousImage, Labels.nextImage, Labels.previousMonth, Labels.nextMonth, Labels.slideshow, Labels.reload, Labels.fullView, "Remove Ads", Labels.more };
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            } else if (!AdManager.isRemoveAdsEnabled()) {
                hasFeaturedItem = true;
                hasRemoveAdsItem = false;
                try {
                    buttonWidth = (this.getWidth() - 30) / 9;
                    icons = new Image[9];
                    for (int index = 0; index < icons.length - 2; index++) {
                        System.out.println(new StringBuffer("loop working ===").append(index).toString());
                        icons[index] = Image.createImage(new StringBuffer("/").append(index).append(".png").toString());
                        imageHeight = (icons[0]).getHeight();
                        icons[index] = scaleImage(icons[index], buttonWidth, imageHeight);
                    }
                    icons[7] = scaleImage(featuredIcon, buttonWidth, imageHeight);
                    icons[8] = scaleImage(moreIcon, buttonWidth, imageHeight);
                    menuItems = new String[] { Labels.previousImage, Labels.nextImage, Labels.previousMonth, Labels.nextMonth, Labels.slideshow, Labels.reload, Labels.fullView, AdManager.getFeaturedLabel(), Labels.more };
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                hasFeaturedItem = true;
                hasRemoveAdsItem = true;
                try {
                    buttonWidth = (this.getWidth() - 30) / 10;
                    icons = new Image[10];
                    for (int index = 0; index < icons.length - 3; index++) {
                        System.out.println(new StringBuffer("loop working ===").append(index).toString());
                        icons[index] = Image.createImage(new StringBuffer("/").append(index).append(".png").toString());
                        imageHeight = (icons[0]).getHeight();
                        icons[index] = scaleImage(icons[index], buttonWidth, imageHeight);
                    }
                    icons[7] = scaleImage(featuredIcon, buttonWidth, imageHeight);
                    icons[8] = scaleImage(removeAdsIcon, buttonWidth, imageHeight);
                    icons[9] = scaleImage(moreIcon, buttonWidth, imageHeight);
                    menuItems = new String[] { Labels.previousImage, Labels.nextImage, Labels.previousMonth, Labels.nextMonth, Labels.slideshow, Labels.reload, Labels.fullView, AdManager.getFeaturedLabel(), "Remove Ads", Labels.more };
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }
    
    // Nearest-neighbour scaling of an image to the given size.
    public static Image scaleImage(Image image, int width, int height) {
        // A null source gives a new blank mutable image of the requested size, not an exception.
        if (image == null)
            return Image.createImage(width, height);
        int sourceHeight = image.getHeight();
        int sourceWidth = image.getWidth();
        // When the size already matches, the same Image instance is returned, not a copy.
        if (sourceHeight == height && sourceWidth == width)
            return image;
        int[] srcPixels = new int[sourceWidth * sourceHeight];
        // getRGB fills srcPixels with scan length sourceWidth, so the pixel at (x, y) sits at y *
        // sourceWidth + x.
        image.getRGB(srcPixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] dstPixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int rowStart = y * width;
            // The source row is divided first and then multiplied by the scan length, so the
            // offset always lands on the start of a whole source row.
            int srcRowStart = y * sourceHeight / height * sourceWidth;
            for (int x = 0; x < width; x++) {
                // Integer division rounds down to a source column. Scaling 40 columns to 20 maps x
                // = 7 to 7 * 40 / 20 = 14.
                int srcX = x * sourceWidth / width;
                dstPixels[rowStart + x] = srcPixels[srcRowStart + srcX];
            }
        }
        // processAlpha true keeps the alpha of the copied pixels.
        return Image.createRGBImage(dstPixels, width, height, true);
    }
    
    /**
     * Only logs. icons, buttonWidth and calendarView keep the sizes computed earlier until
     * loadMenuImages or setDate runs again.
     */
    protected final void sizeChanged(int w, int h) {
        System.out.println("HI I M IN SIZE CHANGED");
    }
    
    /**
     * screenWidth is read before full-screen mode is set, so it may reflect the smaller
     * screen area. The calls after setFullScreenMode query the size again.
     */
    public CalendarCanvas(CalenderMidlet midlet) {
        // Starts in menu mode with the first icon highlighted. screenMode changes to 5 below if
        // the year is unsupported.
        selectedOption = 0;
        screenMode = 1;
        menuItems = null;
        actionEnabled = true;
        menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // First estimate of the bar height, used to shrink calendarView below. paint later
        // replaces it.
        menuHeight = 20 + 5 + menuFont.getHeight();
        screenWidth = this.getWidth();
        try {
            this.setFullScreenMode(true);
            // Everything below runs in one try. An exception skips the rest, leaving the later
            // fields at their defaults, and the catch discards the message.
            calendar = Calendar.getInstance();
            // These icons are static, so each new canvas reloads them and replaces them for all
            // instances.
            featuredIcon = Image.createImage("/F.png");
            removeAdsIcon = Image.createImage("/B.png");
            moreIcon = Image.createImage("/7.png");
            // Fields 5, 1 and 2 are DAY_OF_MONTH, YEAR and MONTH. MONTH is zero-based, so January
            // is 0.
            today = calendar.get(5);
            currentYear = year = calendar.get(1);
            currentMonth = month = calendar.get(2);
            // Month navigation only moves between these three years, so the calendar stays within
            // 2010 to 2012.
            if (year == 2010 || year == 2011 || year == 2012)
                yearSupported = true;
            else {
                yearSupported = false;
                // Mode 5 makes keyPressed call midlet.exitApp on the next key.
                screenMode = 5;
            }
            this.midlet = midlet;
            Date date = calendar.getTime();
            calendarView = new CalendarView();
            calendarView.setDate(date, this.getWidth(), this.getHeight());
            // The canvas starts in menu mode, so the view loses the bar height straight away.
            calendarView.viewHeight -= menuHeight;
            this.font = Font.getDefaultFont();
        } catch (Exception exception) {
            exception.getMessage();
        }
    }
    
    public final void paint(Graphics graphics) {
        // resetSelection is set by option 4 before an ad is shown and cleared on the next key
        // press. With ads enabled the highlight becomes -1, which matches no icon.
        if (CalenderMidlet.resetSelection) {
            if (AdManager.isAdsEnabled())
                selectedOption = -1;
            else
                selectedOption = 0;
        }
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        graphics.setColor(255, 0, 128);
        // Unsupported year: a black screen with three centred lines. Anchor 17 is TOP plus HCENTER
        // in the MIDP Graphics constants. Each line sits one font height plus 2 pixels below the
        // one before.
        if (!yearSupported) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(255, 255, 255);
            graphics.drawString(Labels.unsupportedLine1, this.getWidth() / 2, this.getHeight() / 2, 17);
            graphics.drawString(Labels.unsupportedLine2, this.getWidth() / 2, this.getHeight() / 2 + (font.getHeight() + 2), 17);
            graphics.drawString(Labels.unsupportedLine3, this.getWidth() / 2, this.getHeight() / 2 + (2 * font.getHeight() + 4), 17);
        } else {
            // Full view draws only the calendar and skips the icon bar.
            if (screenMode == 0)
                calendarView.draw(graphics);
            // This layout call runs in every supported mode, before the mode-specific drawing.
            AdManager.layoutAd(this.getWidth(), this.getHeight(), 1, this.getHeight());
            if (screenMode == 1) {
                calendarView.draw(graphics);
                AdManager.layoutAd(this.getWidth(), this.getHeight(), 2, this.getHeight());
                // The bar's top edge before menuOffset is applied: the icon height plus 8 pixels
                // above the bottom. It reads icons[1], so loadMenuImages must have run first.
                int menuTop = this.getHeight() - (icons[1].getHeight() + 3 + 5);
                // Reassigned on every paint of the bar. keyPressed adds or subtracts whatever
                // value this holds when it changes calendarView.viewHeight.
                menuHeight = this.getHeight() - menuTop + menuFont.getHeight();
                int iconWidth = icons[0].getWidth();
                // Centres the row of slots. With 8 icons, a 240-pixel canvas and buttonWidth 26, x
                // = (240 - 29 * 8) / 2 = 4.
                int x = (this.getWidth() - (buttonWidth + 3) * icons.length) / 2;
                graphics.setColor(12500670);
                // Background band for the bar, starting menuOffset pixels above menuTop.
                graphics.fillRect(0, menuTop - menuOffset, this.getWidth(), menuTop);
                for (int index = 0; index < icons.length; index++) {
                    if (index == selectedOption) {
                        // For the second-last slot, the label box and text start 35 pixels left of
                        // the icon. Every other label starts at the icon's x.
                        if (selectedOption == icons.length - 2) {
                            graphics.setColor(0);
                            graphics.fillRoundRect(x - 35, menuTop - menuOffset - menuFont.getHeight(), menuFont
                                    .stringWidth(menuItems[selectedOption]) + 2, menuFont.getHeight(), 5, 5);
                        } else {
                            graphics.setColor(0);
                            graphics.fillRoundRect(x, menuTop - menuOffset - menuFont.getHeight(), menuFont
                                    .stringWidth(menuItems[selectedOption]), menuFont.getHeight(), 5, 5);
                        }
                        // The featured entry's label is drawn red, and every other label white.
                        if (menuItems[selectedOption].equals(AdManager.getFeaturedLabel()))
                            graphics.setColor(255, 0, 0);
                        else
                            graphics.setColor(255, 255, 255);
                        if (selectedOption == icons.length - 2)
                            graphics.drawString(menuItems[selectedOption], x + 2 - 35, menuTop - menuOffset, Graphics.BOTTOM | Graphics.LEFT);
                        else
                            graphics.drawString(menuItems[selectedOption], x + 1, menuTop - menuOffset, Graphics.BOTTOM | Graphics.LEFT);
                        graphics.setColor(11403055);
                        // The highlight block is filled before the icon is drawn, so the icon
                        // stays on top of it.
                        graphics.fillRect(x - 2, menuTop + 1 - menuOffset, icons[1].getWidth() + 4, icons[1].getHeight() + 5);
                    }
                    if (icons[index] != null)
                        graphics.drawImage(icons[index], x, menuTop + 3 - menuOffset, Graphics.TOP | Graphics.LEFT);
                    // Steps by the scaled icon width plus a 3-pixel gap, matching the (buttonWidth
                    // + 3) used to centre the row.
                    x = x + icons[1].getWidth() + 3;
                }
            }
            if (screenMode == 3) {
                if (animation != null) {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, animation.width, animation.height);
                    if (animation.calendarView.currentImage != null)
                        graphics.drawImage(animation.calendarView.currentImage, animation.width / 2, animation.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                    animation.frameCount++;
                    // Advance to the next month's picture every 10 frames
                    if (animation.frameCount == 10) {
                        animation.calendarView.monthIndex++;
                        // monthIndex wraps from 11 to 0, so the slideshow loops through the twelve
                        // pictures.
                        if (animation.calendarView.monthIndex == 12)
                            animation.calendarView.monthIndex = 0;
                        animation.calendarView.loadImage(1);
                        // nextImage becomes the shown picture right after loadImage(1), and the
                        // frame count restarts.
                        animation.calendarView.currentImage = animation.calendarView.nextImage;
                        animation.frameCount = 0;
                    }
                    AdManager.layoutAd(this.getWidth(), this.getHeight(), 2, this.getHeight() - 20);
                }
                // The footer is drawn even before an animation exists. It fills a grey band one
                // small-font line high at the bottom, with the text right-aligned 4 pixels from
                // the edge.
                String string = Labels.slideshowFooter;
                font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                graphics.setFont(font);
                graphics.setColor(139, 137, 137);
                graphics.fillRect(0, this.getHeight() - font.getHeight(), this.getWidth(), font.getHeight());
                graphics.setColor(0, 0, 255);
                if (string != null)
                    graphics.drawString(string, this.getWidth() - font.stringWidth(string) - 4, this.getHeight()
                            - font.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
        // Ad banners are capped at 40 pixels high, keeping their width, on every paint.
        if (AdManager.getTopAdHeight() >= 40)
            AdManager.setTopAdSize(AdManager.getTopAdWidth(), 40);
        if (AdManager.getBottomAdHeight() >= 40)
            AdManager.setBottomAdSize(AdManager.getBottomAdWidth(), 40);
        System.out.println("printing image");
        // Banners are drawn last, over the calendar and the bar.
        if (AdManager.isAdsEnabled()) {
            AdManager.drawTopAd(graphics);
            AdManager.drawBottomAd(graphics);
        }
        // While resetSelection is still set, the top ad takes focus, pairing with the -1 highlight
        // chosen at the start of paint.
        if (CalenderMidlet.resetSelection)
            AdManager.setTopAdFocused(true);
    }
    
    /**
     * Opens the focused ad when a key is released, checking the focus flag, the sentinel in
     * selectedOption and actionEnabled together. It reads menuItems.length, so loadMenuImages must
     * have run.
     */
    public final void keyReleased(int keyCode) {
        System.out.println(new StringBuffer(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>KEY RLEASED<<<selectedOption<<<")
                .append(selectedOption).toString());
        // An ad opens on release only when its focus flag agrees with the sentinel index, and
        // never on the keys -1 to -6: the arrows only move the focus, and select opened it on
        // press. actionEnabled is private and is never set back to true, so each path opens its
        // ad at most once for this canvas.
        if ((keyCode > -1 || keyCode < -6) && AdManager.isTopAdFocused() && actionEnabled && selectedOption == menuItems.length + 1) {
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>KEY RLEASED111111111<<<<<<");
            actionEnabled = false;
            AdManager.openTopAd();
        } else if ((keyCode > -1 || keyCode < -6) && AdManager.isBottomAdFocused() && actionEnabled && selectedOption == menuItems.length) {
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>KEY RLEASED222222222<<<<<<");
            actionEnabled = false;
            AdManager.openBottomAd();
        }
    }
    
    /**
     * Clears resetSelection, handles the key according to screenMode and selectedOption, then
     * paints through refresh. While calendarView.active is false the switch is skipped and
     * KEY_NUM5 only reactivates the view, but the screenMode 0 and 5 handling at the end still
     * runs.
     */
    protected final void keyPressed(int keyCode) {
        CalenderMidlet.resetSelection = false;
        // Ad focus survives only KEY_NUM5 and the keys -5, -6, -1 and -2, which the cases below
        // use to read or set the ad focus. Any other key clears both focus flags before it is
        // handled.
        if (keyCode != KEY_NUM5 && keyCode != -5 && keyCode != -6 && keyCode != -1 && keyCode != -2) {
            AdManager.setTopAdFocused(false);
            AdManager.setBottomAdFocused(false);
        }
        if (calendarView.active) {
            switch (keyCode) {
            case -5:
            case -6: {
                System.out.println("ok key--------------- pressed");
                System.out.println(new StringBuffer("selected opton------------------").append(selectedOption)
                        .toString());
                // Menu actions apply only in screenMode 1, and the option number picks the action.
                if (screenMode == 1) {
                    int option = selectedOption;
                    if (screenMode == 1 && option == 0) {
                        // Previous picture: monthIndex steps back, wrapping from 0 to 11. After
                        // loadImage(-1), the current picture becomes the next one and the previous
                        // one becomes current, each only when that slot is non-null.
                        calendarView.monthIndex--;
                        if (calendarView.monthIndex < 0)
                            calendarView.monthIndex = 11;
                        try {
                            calendarView.loadImage(-1);
                            if (calendarView.nextImage != null) calendarView.nextImage = calendarView.currentImage;
                            if (calendarView.previousImage != null) calendarView.currentImage = calendarView.previousImage;
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    } else if (screenMode == 1 && option == 1) {
                        // Next picture mirrors option 0: monthIndex wraps from 11 to 0, the
                        // current picture becomes the previous one, and the next one becomes
                        // current.
                        calendarView.monthIndex++;
                        if (calendarView.monthIndex > 11)
                            calendarView.monthIndex = 0;
                        try {
                            calendarView.loadImage(1);
                            if (calendarView.previousImage != null) calendarView.previousImage = calendarView.currentImage;
                            if (calendarView.nextImage != null) calendarView.currentImage = calendarView.nextImage;
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    } else if (screenMode == 1 && option == 2) {
                        // Previous month: January of 2011 or 2012 goes to December of the year
                        // before. In January 2010 the month stays 0 and calendarView is
                        // deactivated, so the key switch is skipped until KEY_NUM5.
                        if (month <= 0) {
                            if (calendar.get(Calendar.YEAR) == 2011) {
                                month = 11;
                                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
                            } else if (calendar.get(Calendar.YEAR) == 2012) {
                                month = 11;
                                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
                            } else if (calendar.get(Calendar.YEAR) == 2010) calendarView.active = false;
                        } else month--;
                        // Coming back to the device's own month and year restores today's day. Any
                        // other month opens on day 1.
                        if (currentMonth == month && currentYear == calendar.get(Calendar.YEAR)) {
                            calendar.set(Calendar.MONTH, currentMonth);
                            calendar.set(Calendar.DAY_OF_MONTH, today);
                            calendar.set(Calendar.YEAR, currentYear);
                        } else {
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.DAY_OF_MONTH, 1);
                        }
                        Date date = calendar.getTime();
                        // The view is rebuilt from the full canvas size, and then the bar height
                        // is taken off as in the constructor.
                        calendarView.setDate(date, this.getWidth(), this.getHeight());
                        calendarView.viewHeight -= menuHeight;
                    } else if (screenMode == 1 && option == 3) {
                        // Next month: December of 2010 or 2011 goes to January of the next year.
                        // December 2012 stays and deactivates calendarView, the same limit option
                        // 2 has at January 2010.
                        if (month >= 11) {
                            if (calendar.get(Calendar.YEAR) == 2012) calendarView.active = false;
                            else if (calendar.get(Calendar.YEAR) == 2010) {
                                month = 0;
                                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
                            } else if (calendar.get(Calendar.YEAR) == 2011) {
                                month = 0;
                                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
                            }
                        } else month++;
                        if (month == currentMonth && currentYear == calendar.get(Calendar.YEAR)) {
                            calendar.set(Calendar.MONTH, currentMonth);
                            calendar.set(Calendar.DAY_OF_MONTH, today);
                            calendar.set(Calendar.YEAR, currentYear);
                        } else {
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.DAY_OF_MONTH, 1);
                        }
                        Date date = calendar.getTime();
                        calendarView.setDate(date, this.getWidth(), this.getHeight());
                        calendarView.viewHeight -= menuHeight;
                    } else if (screenMode == 1 && option == 4) {
                        // Slideshow: with ads on, an ad is shown first and resetSelection is set,
                        // so the next paint gives the top ad focus. The view gets the bar height
                        // back because mode 3 draws no bar.
                        if (AdManager.isAdsEnabled()) {
                            CalenderMidlet.resetSelection = true;
                            AdManager.show(this);
                        }
                        calendarView.viewHeight += menuHeight;
                        // An existing animation is reused. Key -7 sets it to null, so a slideshow
                        // started after -7 gets a new one.
                        if (animation == null)
                            animation = new Animation(this, this.getWidth(), this.getHeight());
                        screenMode = 3;
                    } else if (screenMode == 1 && option == 5) {
                        // Reload rebuilds icons and menuItems from the current AdManager flags
                        // before the midlet handles the reload.
                        loadMenuImages();
                        midlet.handleMenuReload();
                    } else if (screenMode == 1 && option == 6) {
                        // Full view hides the bar, so the view gets its height back until key -7
                        // restores mode 1.
                        screenMode = 0;
                        backPressed = true;
                        calendarView.viewHeight += menuHeight;
                    }
                    // Options 7 and up depend on the extra slots loadMenuImages added. With both
                    // extras, 7 is featured, 8 remove ads and 9 more. With one extra, it sits at 7
                    // and more at 8. With none, more is at 7. More shows AdManager's menu screen,
                    // through AdManager.show when ads are enabled and directly on the display
                    // otherwise.
                    if (hasFeaturedItem) {
                        if (!hasRemoveAdsItem) {
                            if (screenMode == 1 && option == 7)
                                AdManager.openFeatured();
                            else if (screenMode == 1 && option == 8 && AdManager.isAdsEnabled())
                                AdManager.show(AdManager.getMenuScreen());
                            else if (screenMode == 1 && option == 8 && !AdManager.isAdsEnabled())
                                midlet.display.setCurrent(AdManager.getMenuScreen());
                        } else if (screenMode == 1 && option == 7)
                            AdManager.openFeatured();
                        else if (screenMode == 1 && option == 8)
                            CalenderMidlet.removeAds();
                        else if (screenMode == 1 && option == 9 && AdManager.isAdsEnabled())
                            AdManager.show(AdManager.getMenuScreen());
                        else if (screenMode == 1 && option == 9 && !AdManager.isAdsEnabled())
                            midlet.display.setCurrent(AdManager.getMenuScreen());
                    }
                    else if (hasRemoveAdsItem) {
                        if (screenMode == 1 && option == 7)
                            CalenderMidlet.removeAds();
                        else if (screenMode == 1 && option == 8 && AdManager.isAdsEnabled())
                            AdManager.show(AdManager.getMenuScreen());
                        else if (screenMode == 1 && option == 8 && !AdManager.isAdsEnabled())
                            midlet.display.setCurrent(AdManager.getMenuScreen());
                    } else if (screenMode == 1 && option == 7 && AdManager.isAdsEnabled())
                        AdManager.show(AdManager.getMenuScreen());
                    else if (screenMode == 1 && option == 7 && !AdManager.isAdsEnabled())
                        midlet.display.setCurrent(AdManager.getMenuScreen());
                }
                // On these keys, in any screen mode, the ad holding focus is opened if it exists,
                // and the top ad is checked first.
                if (AdManager.isAdsEnabled()) {
                    if (AdManager.isTopAdFocused()) {
                        if (AdManager.hasTopAd())
                            AdManager.openTopAd();
                    } else if (AdManager.isBottomAdFocused() && AdManager.hasBottomAd())
                        AdManager.openBottomAd();
                }
                break;
            }
            case -7: {
                // Leaving the slideshow: its timer is stopped, the animation is dropped, the bar
                // height is taken off the view again, and icons are rebuilt from the current ad
                // flags.
                if (screenMode == 3) {
                    animation.timer.cancel();
                    animation = null;
                    screenMode = 1;
                    calendarView.viewHeight -= menuHeight;
                    loadMenuImages();
                    if (AdManager.isAdsEnabled()) {
                        AdManager.setTopAdFocused(false);
                        AdManager.setBottomAdFocused(false);
                    }
                } else if (screenMode == 0) {
                    System.out.println("In right soft");
                    screenMode = 1;
                    backPressed = true;
                    calendarView.viewHeight -= menuHeight;
                    if (AdManager.isAdsEnabled()) {
                        AdManager.setTopAdFocused(false);
                        AdManager.setBottomAdFocused(false);
                    }
                    if (AdManager.isAdsEnabled()) {
                        AdManager.setTopAdFocused(false);
                        AdManager.setBottomAdFocused(false);
                    }
                }
                break;
            }
            case -2: {
                // Outside full view, each press focuses the bottom ad unless it already has focus,
                // otherwise the top ad unless it has focus, otherwise clears both. With both ads
                // present, presses alternate bottom, top, bottom. With 8 items, slot 3 becomes 8
                // with the bottom ad focused, and the next press focuses the top ad with
                // selectedOption -1, since 8 is outside 0 to 5.
                if (screenMode != 0) {
                    if (AdManager.hasBottomAd() && !AdManager.isBottomAdFocused()) {
                        AdManager.setTopAdFocused(false);
                        AdManager.setBottomAdFocused(true);
                        if (selectedOption >= 0 && selectedOption <= 5) selectedOption = menuItems.length;
                        else selectedOption = -1;
                    } else if (AdManager.hasTopAd() && !AdManager.isTopAdFocused()) {
                        AdManager.setTopAdFocused(true);
                        AdManager.setBottomAdFocused(false);
                        if (selectedOption >= 0 && selectedOption <= 5) selectedOption = menuItems.length + 1;
                        else selectedOption = -1;
                    } else {
                        AdManager.setTopAdFocused(false);
                        AdManager.setBottomAdFocused(false);
                    }
                } else if (screenMode == 0) {
                    if (AdManager.hasBottomAd() && !AdManager.isBottomAdFocused()) {
                        AdManager.setTopAdFocused(false);
                        AdManager.setBottomAdFocused(true);
                        selectedOption = 0;
                    } else if (AdManager.hasTopAd() && !AdManager.isTopAdFocused()) {
                        AdManager.setTopAdFocused(true);
                        AdManager.setBottomAdFocused(false);
                    } else {
                        AdManager.setTopAdFocused(false);
                        AdManager.setBottomAdFocused(false);
                    }
                }
                break;
            }
            case -1: {
                // Same cycle as key -2 but trying the top ad first, and here slots 0 to 8 map to a
                // sentinel. With 8 items, slot 3 becomes 9 with the top ad focused, and the next
                // press focuses the bottom ad with selectedOption -1.
                if (screenMode != 0) {
                    if (AdManager.hasTopAd() && !AdManager.isTopAdFocused()) {
                        System.out.println(new StringBuffer("Top ads selected----------").append(!AdManager.isTopAdFocused())
                                .toString());
                        AdManager.setTopAdFocused(true);
                        AdManager.setBottomAdFocused(false);
                        if (selectedOption >= 0 && selectedOption <= 8) selectedOption = menuItems.length + 1;
                        else selectedOption = -1;
                    } else if (AdManager.hasBottomAd() && !AdManager.isBottomAdFocused()) {
                        System.out.println("Bottom ads selected");
                        AdManager.setTopAdFocused(false);
                        AdManager.setBottomAdFocused(true);
                        if (selectedOption >= 0 && selectedOption <= 8) selectedOption = menuItems.length;
                        else selectedOption = -1;
                    } else {
                        AdManager.setTopAdFocused(false);
                        AdManager.setBottomAdFocused(false);
                    }
                } else if (screenMode == 0) {
                    // In full view selectedOption is set to 0 whenever an ad gains focus.
                    if (AdManager.hasTopAd() && !AdManager.isTopAdFocused()) {
                        AdManager.setTopAdFocused(true);
                        AdManager.setBottomAdFocused(false);
                        selectedOption = 0;
                    } else if (AdManager.hasBottomAd() && !AdManager.isBottomAdFocused()) {
                        AdManager.setBottomAdFocused(true);
                        AdManager.setTopAdFocused(false);
                        selectedOption = 0;
                    } else {
                        AdManager.setTopAdFocused(false);
                        AdManager.setBottomAdFocused(false);
                    }
                }
                break;
            }
            case -3: {
                System.out.println(new StringBuffer("selected opton------------------").append(selectedOption)
                        .toString());
                // Moves the highlight left, wrapping through the ads: slot 0 goes to the top ad,
                // the top ad to the bottom ad, and the bottom ad to the last slot, skipping any ad
                // that does not exist. Key -3 is not exempt at the start, so both flags were
                // already cleared and only the flag set here stays on. With 8 items and both ads:
                // 0 to 9, 9 to 8, 8 to 7.
                if (screenMode == 1) {
                    if (selectedOption <= 0) {
                        if (AdManager.hasTopAd()) {
                            AdManager.setTopAdFocused(true);
                            selectedOption = menuItems.length + 1;
                        } else if (AdManager.hasBottomAd()) {
                            AdManager.setBottomAdFocused(true);
                            selectedOption = menuItems.length;
                        } else selectedOption = menuItems.length - 1;
                    } else if (selectedOption == menuItems.length + 1) {
                        if (AdManager.hasBottomAd()) {
                            AdManager.setBottomAdFocused(true);
                            selectedOption = menuItems.length;
                        } else selectedOption = menuItems.length - 1;
                    } else if (selectedOption == menuItems.length) selectedOption = menuItems.length - 1;
                    else selectedOption--;
                }
                break;
            }
            case -4: {
                System.out.println(new StringBuffer("selected opton------------------").append(selectedOption)
                        .toString());
                // Moves right in the reverse order: the last slot goes to the bottom ad, the
                // bottom ad to the top ad, and the top ad to slot 0, skipping any ad that does not
                // exist. With 8 items and both ads: 7 to 8, 8 to 9, 9 to 0.
                if (screenMode == 1) {
                    if (selectedOption == menuItems.length - 1) {
                        if (AdManager.hasBottomAd()) {
                            AdManager.setBottomAdFocused(true);
                            selectedOption = menuItems.length;
                        } else if (AdManager.hasTopAd()) {
                            AdManager.setTopAdFocused(true);
                            selectedOption = menuItems.length + 1;
                        } else selectedOption = 0;
                    } else if (selectedOption == menuItems.length) {
                        if (AdManager.hasTopAd()) {
                            AdManager.setTopAdFocused(true);
                            selectedOption = menuItems.length + 1;
                        } else selectedOption = 0;
                    } else if (selectedOption == menuItems.length + 1) selectedOption = 0;
                    else selectedOption++;
                }
                break;
            }
            default:
                break;
            }
        } else if (keyCode == KEY_NUM5) {
            // Reactivates the view after navigation reached the 2010 or 2012 limit. In full view
            // the same key is then also passed to calendarView.handleKey below.
            calendarView.active = true;
        }
        // This runs after the switch whether or not the view was active. Full view passes every
        // key to calendarView, and mode 5 exits on any key.
        if (screenMode == 0)
            calendarView.handleKey(keyCode);
        else if (screenMode == 5)
            midlet.exitApp();
        // Paints before returning, so the next key press sees the updated screen.
        refresh();
    }
    
    final void refresh() {
        // serviceRepaints blocks until the pending paint has run, so paint's side effects, such as
        // the frame count and menuHeight, are done when refresh returns.
        System.out.println("in -------------------my paint");
        this.repaint();
        this.serviceRepaints();
    }
    
    public final void startTimer() {
        // The timer is created only once. The task first runs after 500 ms and then every 1000 ms,
        // and further calls do nothing while timer is non-null.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new RefreshTask(this), 500L, 1000L);
        }
    }
    
    final void tick() {
        // Refreshes ads on every getRefreshInterval-th tick. With an interval of 30, the 30th tick
        // refreshes and restarts the count. The interval must not be zero, or the modulo throws
        // ArithmeticException. The repaint at the end is asynchronous.
        adCounter = adCounter + 1;
        if (adCounter % AdManager.getRefreshInterval() == 0) {
            System.out.println("Ads are updated-----------------------------");
            AdManager.refreshAds();
            adCounter = 0;
        }
        this.repaint();
    }
    
    protected final void showNotify() {
        // Starts the timer each time the canvas becomes visible, unless one is already running.
        startTimer();
    }
    
    protected final void hideNotify() {
        // The timer is stopped when the canvas is hidden only while the featured item is disabled.
        // Otherwise it keeps running while hidden.
        if (!AdManager.isFeaturedEnabled() && timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    static {
        // Runs once at class load, before any instance exists. loadMenuImages later overwrites
        // menuOffset.
        menuOffset = 0;
        backPressed = false;
    }
    
}
