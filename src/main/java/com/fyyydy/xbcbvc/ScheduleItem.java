package com.fyyydy.xbcbvc;

/** One subtask of a schedule; a schedule keeps its list as JSON. */
public class ScheduleItem {
    private String title;
    private boolean complate;

    public ScheduleItem(String title) {
        this(title, false);
    }

    public ScheduleItem(String title, boolean complate) {
        this.title = title;
        this.complate = complate;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public boolean isComplate() { return complate; }
    public void setComplate(boolean complate) { this.complate = complate; }
}
