/*
 * Carries one discussion record, together with details of the company taking part, as Gson decodes
 * it from a JSON response. Each @SerializedName key fills the matching String field by reflection,
 * and any key the response omits leaves its field null. No method derives or checks anything: each
 * getter returns the stored value and each setter overwrites it. The status, limit and type fields
 * therefore stay as raw strings for whatever code compares or parses them.
 */
package com.dalbetix.lavinly.Items;

import com.google.gson.annotations.SerializedName;

public class AgentChatItem {
    @SerializedName("discussion_type")
    private String discussion_type;
    /**
     * Kept as text even when the server sends a number, because Gson's String handling accepts
     * JSON numbers. A value of 5 is read back as "5" and must be parsed before any count is
     * compared against it.
     */
    @SerializedName("discussion_chat_limit")
    private String discussion_chat_limit;
    @SerializedName("discussion_responce_id")
    private String discussion_responce_id;
    // Handed on to the chat screen, which reads this item back as AgentHistory.
    @SerializedName("companies_id")
    private String companies_id;

    public String getTime_text_ago() {
        return time_text_ago;
    }

    public void setTime_text_ago(String time_text_ago) {
        this.time_text_ago = time_text_ago;
    }

    /**
     * Stored as the response gives it, with no time computation here. It changes only when a new
     * response is decoded or the setter is called.
     */
    @SerializedName("time_text_ago")
    private String time_text_ago;

    public String getDiscussion_status() {
        return discussion_status;
    }

    public void setDiscussion_status(String discussion_status) {
        this.discussion_status = discussion_status;
    }

    @SerializedName("discussion_status")
    private String discussion_status;

    public String getDiscussion_type() {
        return discussion_type;
    }

    public void setDiscussion_type(String discussion_type) {
        this.discussion_type = discussion_type;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    @SerializedName("company_name")
    private String company_name;

    public String getCompany_profile_img() {
        return company_profile_img;
    }

    public void setCompany_profile_img(String company_profile_img) {
        this.company_profile_img = company_profile_img;
    }

    @SerializedName("company_profile_img")
    private String company_profile_img;

    public String getDiscussion_responce_id() {
        return discussion_responce_id;
    }

    public void setDiscussion_responce_id(String discussion_responce_id) {
        this.discussion_responce_id = discussion_responce_id;
    }

    public String getDiscussion_chat_limit() {
        return discussion_chat_limit;
    }

    public void setDiscussion_chat_limit(String discussion_chat_limit) {
        this.discussion_chat_limit = discussion_chat_limit;
    }

    /**
     * Field order has no effect on decoding, because Gson pairs JSON keys with fields by
     * annotation name alone. This declaration, placed among the getters, is parsed like the
     * others.
     */
    @SerializedName("discussion_id")
    private String discussion_id;

    public String getDiscussion_id() {
        return discussion_id;
    }

    public void setDiscussion_id(String discussion_id) {
        this.discussion_id = discussion_id;
    }

    public String getDiscussion_title() {
        return discussion_title;
    }

    public void setDiscussion_title(String discussion_title) {
        this.discussion_title = discussion_title;
    }

    @SerializedName("discussion_title")
    private String discussion_title;




    public String getCompany_establishment() {
        return company_establishment;
    }

    public void setCompany_establishment(String company_establishment) {
        this.company_establishment = company_establishment;
    }

    @SerializedName("company_establishment")
    private String company_establishment;

    public String getDiscussion_limit_type() {
        return discussion_limit_type;
    }

    public void setDiscussion_limit_type(String discussion_limit_type) {
        this.discussion_limit_type = discussion_limit_type;
    }

    @SerializedName("discussion_limit_type")
    private String discussion_limit_type;

    public String getCompany_description() {
        return company_description;
    }

    public void setCompany_description(String company_description) {
        this.company_description = company_description;
    }

    @SerializedName("company_description")
    private String company_description;

    public String getDiscussion_request_status() {
        return discussion_request_status;
    }

    public void setDiscussion_request_status(String discussion_request_status) {
        this.discussion_request_status = discussion_request_status;
    }

    /**
     * Held under a separate key from discussion_status, and this class never reconciles the two,
     * so each must be read on its own.
     */
    @SerializedName("discussion_request_status")
    private String discussion_request_status;
}
