/*
 * Maps one entry of an agent's discussion history from JSON through Gson, pairing discussion ids
 * and state with the company's profile details. With no constructor of its own, Gson builds it
 * through the default constructor and fills the private fields by reflection. The getters and
 * setters only pass values through.
 */
package com.dalbetix.lavinly.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AgentHistory implements Serializable {
    @SerializedName("company_establishment")
    private String company_establishment;

    /**
     * A string code, not parsed here, so compare it with equals.
     */
    @SerializedName("discussion_limit_type")
    private String discussion_limit_type;

    @SerializedName("discussion_request_status")
    private String discussion_request_status;

    @SerializedName("company_description")
    private String company_description;

    @SerializedName("company_profile_img")
    private String company_profile_img;

    @SerializedName("discussion_type")
    private String discussion_type;

    @SerializedName("discussion_id")
    private String discussion_id;

    @SerializedName("company_name")
    private String company_name;

    @SerializedName("time_text_ago")
    private String time_text_ago;

    /**
     * Gson leaves a field null when its key is absent from the JSON, so any getter here can return
     * null.
     */
    @SerializedName("discussion_responce_id")
    private String discussion_responce_id;

    @SerializedName("companies_id")
    private String companies_id;

    public String getDiscussion_limit_type() {
        return discussion_limit_type;
    }

    public void setDiscussion_limit_type(String discussion_limit_type) {
        this.discussion_limit_type = discussion_limit_type;
    }

    public String getDiscussion_request_status() {
        return discussion_request_status;
    }

    public void setDiscussion_request_status(String discussion_request_status) {
        this.discussion_request_status = discussion_request_status;
    }

    public String getCompany_establishment() {
        return company_establishment;
    }

    public void setCompany_establishment(String company_establishment) {
        this.company_establishment = company_establishment;
    }

    public String getCompany_description() {
        return company_description;
    }

    public void setCompany_description(String company_description) {
        this.company_description = company_description;
    }

    public String getCompany_profile_img() {
        return company_profile_img;
    }

    public void setCompany_profile_img(String company_profile_img) {
        this.company_profile_img = company_profile_img;
    }

    public String getDiscussion_type() {
        return discussion_type;
    }

    public void setDiscussion_type(String discussion_type) {
        this.discussion_type = discussion_type;
    }

    public String getDiscussion_id() {
        return discussion_id;
    }

    public void setDiscussion_id(String discussion_id) {
        this.discussion_id = discussion_id;
    }
    /**
     * Kept as text like the other ids; equal ids must be compared with equals.
     */
    public String getDiscussion_responce_id() {
        return discussion_responce_id;
    }

    public void setDiscussion_responce_id(String discussion_responce_id) {
        this.discussion_responce_id = discussion_responce_id;
    }
    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getTime_text_ago() {
        return time_text_ago;
    }

    public void setTime_text_ago(String time_text_ago) {
        this.time_text_ago = time_text_ago;
    }

    public String getCompanies_id() {
        return companies_id;
    }

    public void setCompanies_id(String companies_id) {
        this.companies_id = companies_id;
    }
}
