package app;

/**
 * Texts that CalendarCanvas draws: the menu labels in the small font, the notice for a year
 * outside 2010 to 2012, and the slideshow's soft key label.
 */
public final class Labels
{
    public static String previousImage = "Prev Image";
    public static String nextImage = "Next Image";
    public static String previousMonth = "Prev Month";
    public static String nextMonth = "Next Month";
    public static String slideshow = "Slideshow";
    public static String reload = "Reload";
    public static String fullView = "Full View";
    public static String more = "More";
    public static String unsupportedLine1 = "This calendar covers";
    public static String unsupportedLine2 = "2010 to 2012 only.";
    public static String unsupportedLine3 = "Press any key to exit.";
    public static String slideshowFooter = "Back";
}
