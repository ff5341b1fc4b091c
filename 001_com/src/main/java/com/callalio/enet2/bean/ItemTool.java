package com.callalio.enet2.bean;

/**
 * One tool on the tools page: its icon and its name.
 */
public class ItemTool {
    private final int resId;
    private final String name;

    public ItemTool(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }
}
