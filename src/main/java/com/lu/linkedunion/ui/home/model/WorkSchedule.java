package com.lu.linkedunion.ui.home.model;

/**
 * One work schedule entry, kept only in the local database. date is "MMM d, yyyy" and the times are
 * "hh:mm a".
 */
public class WorkSchedule {

    private String work_id = "";
    private String date = "";
    private String start_time = "";
    private String end_time = "";
    private String note = "";

    public WorkSchedule(String work_id, String date, String start_time, String end_time, String note) {
        this.work_id = work_id;
        this.date = date;
        this.start_time = start_time;
        this.end_time = end_time;
        this.note = note;
    }

    public String getWork_id() {
        return work_id != null ? work_id : "";
    }

    /**
     * DatabaseHelper.insertWorkSchedule sets the id of a new entry.
     */
    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }

    public String getDate() {
        return date != null ? date : "";
    }

    public String getStart_time() {
        return start_time != null ? start_time : "";
    }

    public String getEnd_time() {
        return end_time != null ? end_time : "";
    }

    public String getNote() {
        return note != null ? note : "";
    }
}
