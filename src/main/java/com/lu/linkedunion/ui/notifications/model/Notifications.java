/*
 * Holds one notification row, both as parsed from the server's Data array and as read back from
 * the database. Every getter returns "" instead of null, so a field that was set to null (for
 * example by an explicit JSON null) reads as empty text. notificationStatus is the only field that
 * can be changed after construction, which lets a stored read mark be copied onto a freshly
 * fetched item before it is written back.
 */
package com.lu.linkedunion.ui.notifications.model;

/**
 * Push notification as sent by the server and kept in the notifications table, keyed by
 * oneSignalID. notificationStatus is "0" unread and "1" read; created_at is "yyyy-MM-dd HH:mm:ss" UTC.
 */
public class Notifications {

    /**
     * Defaults of "" stay in place when an object is built with the no-arg constructor and the
     * source has no value for a field.
     */
    private String id = "";
    private String oneSignalID = "";
    private String title = "";
    private String pushMessage = "";
    private String news_url = "";
    private String notificationStatus = "";
    private String created_at = "";

    public Notifications() {
    }

    public Notifications(String id, String oneSignalID, String title, String pushMessage, String news_url, String notificationStatus, String created_at) {
        this.id = id;
        this.oneSignalID = oneSignalID;
        this.title = title;
        this.pushMessage = pushMessage;
        this.news_url = news_url;
        this.notificationStatus = notificationStatus;
        this.created_at = created_at;
    }

    public String getId() {
        return id != null ? id : "";
    }

    public String getOneSignalID() {
        return oneSignalID != null ? oneSignalID : "";
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public String getPushMessage() {
        return pushMessage != null ? pushMessage : "";
    }

    public String getNews_url() {
        return news_url != null ? news_url : "";
    }

    public String getNotificationStatus() {
        return notificationStatus != null ? notificationStatus : "";
    }

    public String getCreated_at() {
        return created_at != null ? created_at : "";
    }

    /**
     * Set to "1" to carry a read mark over from an already stored row with the same oneSignalID.
     */
    public void setNotificationStatus(String notificationStatus) {
        this.notificationStatus = notificationStatus;
    }
}
