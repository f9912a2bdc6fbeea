/*
 * Holds one notification entry decoded by Gson from JSON, with each annotated key filling its
 * same-named String field by reflection. Values are stored as received, without conversion. A key
 * missing from the response leaves its field null, and every getter returns that null unchanged.
 */
package com.dalbetix.lavinly.Items;

import com.google.gson.annotations.SerializedName;

public class AgentNotificationItem {
    @SerializedName("status")
    private String status;
    /**
     * Only carried as data here; nothing in this class sends to or validates the identifier it
     * holds.
     */
    @SerializedName("fcm_id")
    private String fcm_id;

    public String getDefault_date() {
        return default_date;
    }

    public void setDefault_date(String default_date) {
        this.default_date = default_date;
    }

    @SerializedName("default_date")
    private String default_date;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @SerializedName("user_id")
    private String user_id;
    @SerializedName("type")
    private String type;
    @SerializedName("notification_text")
    private String notification_text;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFcm_id() {
        return fcm_id;
    }

    public void setFcm_id(String fcm_id) {
        this.fcm_id = fcm_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNotification_text() {
        return notification_text;
    }

    public void setNotification_text(String notification_text) {
        this.notification_text = notification_text;
    }

    public String getNotification_title() {
        return notification_title;
    }

    public void setNotification_title(String notification_title) {
        this.notification_title = notification_title;
    }

    public String getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    /**
     * Declared after the accessors that use it, which is legal in Java and does not change how
     * Gson fills it.
     */
    @SerializedName("notification_title")
    private String notification_title;
    @SerializedName("notification_id")
    private String notification_id;
}
