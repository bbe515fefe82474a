package app;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdManager;

/**
 * The month page: the picture of monthIndex in the middle, and over it the month's name and
 * year, the weekday heads and the days in seven columns, with the marked day highlighted, inside
 * the width and viewHeight.
 */
public final class CalendarView
{
    private static final String[] MONTHS = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
    private static final String[] WEEKDAYS = { "Su", "Mo", "Tu", "We", "Th", "Fr", "Sa" };
    private static final int[] DAYS = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    public int viewHeight;
    public boolean active = true;
    // The month whose picture is loaded, from 0 to 11.
    public int monthIndex;
    public Image currentImage;
    public Image previousImage;
    public Image nextImage;
    private int width;
    private int year;
    private int month;
    private int day;
    private int days;
    // The column of day 1, where 0 is Sunday.
    private int firstColumn;
    
    public final void setDate(Date date, int width, int height) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        firstColumn = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        days = DAYS[month];
        if (month == 1 && year % 4 == 0 && (year % 100 != 0 || year % 400 == 0))
            days = 29;
        this.width = width;
        viewHeight = height;
        monthIndex = month;
        loadImage(0);
    }
    
    // Loads the picture of monthIndex into previousImage (direction below 0), nextImage (above 0)
    // or currentImage (0). A picture that can't be read leaves null.
    public final void loadImage(int direction) {
        Image image = null;
        try {
            image = Image.createImage(new StringBuffer("/m").append(monthIndex).append(".png").toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (direction < 0)
            previousImage = image;
        else if (direction > 0)
            nextImage = image;
        else
            currentImage = image;
    }
    
    public final void draw(Graphics graphics) {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        graphics.setFont(font);
        // The ads are drawn over the view's top and bottom, so the page keeps clear of them.
        int top = 0;
        int height = viewHeight;
        if (AdManager.isAdsEnabled()) {
            top = AdManager.getTopAdHeight();
            height -= top + AdManager.getBottomAdHeight();
        }
        if (currentImage != null)
            graphics.drawImage(currentImage, width / 2, top + height / 2, Graphics.HCENTER | Graphics.VCENTER);
        // Eight rows share the height: the title, the heads and six weeks.
        int rowHeight = height / 8;
        int columnWidth = width / 7;
        graphics.setColor(0);
        graphics.drawString(new StringBuffer(MONTHS[month]).append(' ').append(year).toString(), width / 2, top, Graphics.HCENTER | Graphics.TOP);
        for (int column = 0; column < 7; column++)
            graphics.drawString(WEEKDAYS[column], column * columnWidth + columnWidth / 2, top + rowHeight, Graphics.HCENTER | Graphics.TOP);
        for (int date = 1; date <= days; date++) {
            int cell = firstColumn + date - 1;
            int x = cell % 7 * columnWidth;
            int y = top + (cell / 7 + 2) * rowHeight;
            if (date == day) {
                graphics.setColor(255, 0, 128);
                graphics.fillRect(x, y, columnWidth, rowHeight);
                graphics.setColor(255, 255, 255);
            } else
                graphics.setColor(0);
            graphics.drawString(Integer.toString(date), x + columnWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
        }
    }
    
    // Left and right move the marked day by one, up and down by a week, inside the month.
    public final void handleKey(int key) {
        int target = day;
        if (key == -3)
            target--;
        else if (key == -4)
            target++;
        else if (key == -1)
            target -= 7;
        else if (key == -2)
            target += 7;
        if (target >= 1 && target <= days)
            day = target;
    }
}
