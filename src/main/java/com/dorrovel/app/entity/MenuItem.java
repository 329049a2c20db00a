/*
 * Holds one menu entry: a title, two int icon values for the normal and pressed look, an int tag,
 * a badge count and a highlight flag. All of these are read and changed through getters and
 * setters. It is a plain object, not a stored record.
 */
package com.dorrovel.app.entity;

public class MenuItem
{
    private String _title;
    private int _icon;
    private int _iconPress;
    private int _tag;
    private int _badge;
    private Boolean _highlight;

    public MenuItem(String title, int icon, int iconPress, int tag)
    {
        _title = title;
        _icon = icon;
        _iconPress = iconPress;
        _tag = tag;
        // A new item starts with badge 0 and highlight off; only the setters change them.
        _badge = 0;
        _highlight = false;
    }

    public String getTitle()
    {
        return _title;
    }

    public void setTitle(String title)
    {
        _title = title;
    }

    public int getIcon()
    {
        return _icon;
    }

    public void setIcon(int icon)
    {
        _icon = icon;
    }

    public int getIconPress()
    {
        return _iconPress;
    }

    public void setIconPress(int iconPress)
    {
        _iconPress = iconPress;
    }

    public int getTag()
    {
        return _tag;
    }

    public void setTag(int tag)
    {
        _tag = tag;
    }

    public void setBadge(int badge)
    {
        _badge = badge;
    }

    public int getBadge()
    {
        return _badge;
    }

    public void setHighlight(Boolean highlight)
    {
        _highlight = highlight;
    }

    public Boolean isHighlight()
    {
        return _highlight;
    }
}
