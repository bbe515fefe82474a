package app;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The slideshow: its own CalendarView, set to today, holds the picture on show. The timer
 * repaints the canvas until the canvas cancels it, and paint moves to the next picture every
 * 10 frames.
 */
public final class Animation extends TimerTask
{
    private CalendarCanvas canvas;
    public int width;
    public int height;
    public CalendarView calendarView;
    public int frameCount;
    public Timer timer;
    
    public Animation(CalendarCanvas canvas, int width, int height) {
        this.canvas = canvas;
        this.width = width;
        this.height = height;
        calendarView = new CalendarView();
        calendarView.setDate(new Date(), width, height);
        timer = new Timer();
        timer.schedule(this, 0L, 100L);
    }
    
    public final void run() {
        canvas.repaint();
    }
}
