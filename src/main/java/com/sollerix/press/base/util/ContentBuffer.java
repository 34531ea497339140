package com.sollerix.press.base.util;

import java.util.ArrayList;

public class ContentBuffer {

    private String[] items;
    private ArrayList entries;
    private int count;
    private boolean dirty = false;

    public ContentBuffer(int itemSize) {
        items = new String[itemSize];
        entries = new ArrayList();
        count = 0;
    }

    public void addItem(String item) {
        items[count] = item;
        count++;
    }

    public void addEntry(String item) {
        entries.add(item);
    }

    public String[] getItems() {
        return items;
    }

    public ArrayList getEntries() {
        return entries;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
