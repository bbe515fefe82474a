package app;

import java.util.TimerTask;

/** Ticks the canvas from its once-a-second timer. */
public final class RefreshTask extends TimerTask
{
    private CalendarCanvas canvas;
    
    public RefreshTask(CalendarCanvas canvas) {
        this.canvas = canvas;
    }
    
    public final void run() {
        canvas.tick();
    }
}
