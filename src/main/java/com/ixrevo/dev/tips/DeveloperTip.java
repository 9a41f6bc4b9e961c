/*
 * Holds one tip's numeric level, optional title and message. DeveloperTips turns the level into a
 * CSS class such as tip1 for ALERT or tip3 for INFO.
 */
package com.ixrevo.dev.tips;

public class DeveloperTip
{
    public static final int ALERT = 1;
    public static final int INFO = 3;

    private int level;
    private String title;
    private String message;

    public DeveloperTip(int level, String title, String message)
    {
        this.level = level;
        this.title = title;
        this.message = message;
    }

    public int getLevel()
    {
        return level;
    }

    public String getTitle()
    {
        return title;
    }

    public String getMessage()
    {
        return message;
    }
}
