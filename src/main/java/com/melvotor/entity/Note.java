/*
 * Holds one schedule: its times, reminder, repeat, priority, project tag, month background, and
 * subtasks and photos as JSON text. Each pair of second-name accessors reads and writes one field,
 * so a write through either name shows through both. The boxed setters for remindType, repeatType
 * and priority turn null into 0, while the project level setters store null as given. A new note
 * is all-day, reminds at "09":"00", repeats as "无", is tagged "无标签" and has background "bg1".
 */
package com.melvotor.entity;

/**
 * One schedule (日程) or to-do (待办), as the calendar, the new-schedule dialog and the editor
 * set and read it. Several getters and setters are second names of one field: startDayTime is
 * startTime, endDayTime and endFlag are endTime, content and subtaskJson are subTasksJson,
 * photoJson is photosJson, waiting is waitTransact, postponed is postpone, remindHourTime and
 * remindMineTime are remindHour and remindMinute, repeatText is repeatContent, priorityLabel is
 * priorityName, iconLevel and iconColorLevel are projectIconLevel and projectColorLevel, month is
 * backgroundName.
 */
public class Note {
    private int noteId;
    private String title;
    private String remark;
    /**
     * Milliseconds since the epoch. NoteReminder counts back from this value, and NoteListAdapter
     * formats it as a date.
     */
    private long startTime;
    private long endTime;
    /**
     * Defaults to true. NoteListAdapter shows an all-day note with dates only.
     */
    private boolean allDay = true;
    /**
     * Stored as a primitive, so 0 is the default. NoteReminder treats 0 as no reminder.
     */
    private int remindType;
    /**
     * Kept as text. NoteReminder parses hour and minute and falls back to 9 and 0 when either is
     * not a number.
     */
    private String remindHour = "09";
    private String remindMinute = "00";
    private int repeatType;
    private String repeatContent = "无";
    /**
     * Primitive like remindType and repeatType, so its boxed getter never returns null.
     */
    private int priority;
    private String priorityName;
    private String projectName = "无标签";
    /**
     * Boxed, unlike the type fields. A null passed to setProjectIconLevel or setIconLevel comes
     * back from both getters, so callers must handle null.
     */
    private Integer projectIconLevel = 0;
    private Integer projectColorLevel = 0;
    /** Month background name, a key of MonthIconStore.months; level 1 is the dialog's default. */
    private String backgroundName = "bg1";
    /**
     * Subtask list as JSON text; null until a setter stores it.
     */
    private String subTasksJson;
    /**
     * Photo list as JSON text; null until a setter stores it.
     */
    private String photosJson;
    /**
     * When set, NoteListAdapter strikes the title through and shows the complete icon.
     * NoteReminderReceiver then posts no notification.
     */
    private boolean complete;
    private boolean waitTransact;
    private boolean postpone;
    /**
     * Changed only through setUpdateTime; no other method here touches it.
     */
    private long updateTime;

    public int getNoteId() { return noteId; }
    public void setNoteId(int noteId) { this.noteId = noteId; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }

    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getStartDayTime() { return startTime; }
    public void setStartDayTime(long startTime) { this.startTime = startTime; }

    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public long getEndDayTime() { return endTime; }
    public void setEndDayTime(long endTime) { this.endTime = endTime; }
    /**
     * Read-only name: there is no setEndFlag, so endTime changes only through setEndTime or
     * setEndDayTime.
     */
    public long getEndFlag() { return endTime; }

    public boolean isAllDay() { return allDay; }
    public void setAllDay(boolean allDay) { this.allDay = allDay; }

    /**
     * Returns the int boxed, so Kotlin callers see Int? although the value is never null.
     */
    public Integer getRemindType() { return remindType; }
    /**
     * Null becomes 0, which NoteReminder reads as no reminder.
     */
    public void setRemindType(Integer remindType) { this.remindType = remindType == null ? 0 : remindType; }

    public String getRemindHour() { return remindHour; }
    public void setRemindHour(String remindHour) { this.remindHour = remindHour; }
    public String getRemindHourTime() { return remindHour; }
    public void setRemindHourTime(String remindHour) { this.remindHour = remindHour; }

    public String getRemindMinute() { return remindMinute; }
    public void setRemindMinute(String remindMinute) { this.remindMinute = remindMinute; }
    public String getRemindMineTime() { return remindMinute; }
    public void setRemindMineTime(String remindMinute) { this.remindMinute = remindMinute; }

    public Integer getRepeatType() { return repeatType; }
    /**
     * Null becomes 0, the same as a new note's default.
     */
    public void setRepeatType(Integer repeatType) { this.repeatType = repeatType == null ? 0 : repeatType; }

    public String getRepeatContent() { return repeatContent; }
    public void setRepeatContent(String repeatContent) { this.repeatContent = repeatContent; }
    public String getRepeatText() { return repeatContent; }
    public void setRepeatText(String repeatContent) { this.repeatContent = repeatContent; }

    public Integer getPriority() { return priority; }
    /**
     * Null becomes 0, so the field always holds a number.
     */
    public void setPriority(Integer priority) { this.priority = priority == null ? 0 : priority; }

    public String getPriorityName() { return priorityName; }
    public void setPriorityName(String priorityName) { this.priorityName = priorityName; }
    public String getPriorityLabel() { return priorityName; }
    public void setPriorityLabel(String priorityName) { this.priorityName = priorityName; }

    public String getProjectName() { return projectName; }
    public void setProjectName(String projectName) { this.projectName = projectName; }

    public Integer getProjectIconLevel() { return projectIconLevel; }
    public void setProjectIconLevel(Integer level) { this.projectIconLevel = level; }
    public Integer getIconLevel() { return projectIconLevel; }
    public void setIconLevel(Integer level) { this.projectIconLevel = level; }

    public Integer getProjectColorLevel() { return projectColorLevel; }
    public void setProjectColorLevel(Integer level) { this.projectColorLevel = level; }
    public Integer getIconColorLevel() { return projectColorLevel; }
    public void setIconColorLevel(Integer level) { this.projectColorLevel = level; }

    public String getBackgroundName() { return backgroundName; }
    public void setBackgroundName(String backgroundName) { this.backgroundName = backgroundName; }
    public String getMonth() { return backgroundName; }
    public void setMonth(String backgroundName) { this.backgroundName = backgroundName; }

    public String getSubTasksJson() { return subTasksJson; }
    public void setSubTasksJson(String json) { this.subTasksJson = json; }
    public String getContent() { return subTasksJson; }
    public void setContent(String json) { this.subTasksJson = json; }
    public String getSubtaskJson() { return subTasksJson; }
    public void setSubtaskJson(String json) { this.subTasksJson = json; }

    public String getPhotosJson() { return photosJson; }
    public void setPhotosJson(String json) { this.photosJson = json; }
    public String getPhotoJson() { return photosJson; }
    public void setPhotoJson(String json) { this.photosJson = json; }

    public boolean isComplete() { return complete; }
    public void setComplete(boolean complete) { this.complete = complete; }

    public boolean isWaitTransact() { return waitTransact; }
    public void setWaitTransact(boolean waitTransact) { this.waitTransact = waitTransact; }
    public boolean isWaiting() { return waitTransact; }
    public void setWaiting(boolean waitTransact) { this.waitTransact = waitTransact; }

    public boolean isPostpone() { return postpone; }
    public void setPostpone(boolean postpone) { this.postpone = postpone; }
    public boolean getPostponed() { return postpone; }
    public void setPostponed(boolean postpone) { this.postpone = postpone; }

    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
}
