/*
 * Starts the MIDlet without canvasOn, so the canvas applies its own year check to the real date.
 * The test paints one frame into an offscreen image and expects the notice: a black first pixel,
 * and white text on under a tenth of the pixels. A single select must then end the MIDlet.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest
{
    // This year lies outside 2010 to 2012: the canvas shows the notice, and the next key ends the MIDlet.
    @Test
    public void startShowsTheNoticeAndAKeyExits() throws Exception {
        Phone.start();
        assertTrue(Phone.current() instanceof CalendarCanvas);
        CalendarCanvas canvas = (CalendarCanvas) Phone.current();
        Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(screen.getGraphics());
        int[] pixels = new int[canvas.getWidth() * canvas.getHeight()];
        screen.getRGB(pixels, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
        int white = 0;
        for (int index = 0; index < pixels.length; index++)
            if ((pixels[index] & 0xffffff) == 0xffffff)
                white++;
        assertEquals(0, pixels[0] & 0xffffff);
        assertTrue(white > 0 && white < pixels.length / 10);
        Phone.press(-5);
        // MicroEmulator no longer reports this MIDlet as current once it has exited.
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
