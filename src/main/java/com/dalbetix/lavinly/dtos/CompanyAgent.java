/*
 * Describes one consultant's discussion with a company as parsed from JSON by Gson, holding
 * consultant profile data, company data and discussion state. String constants on the class name
 * the codes for limit type, chat limit and status, and callers compare field values against them.
 * Getters and setters pass values through unchanged, and every field, ratings and experience
 * included, stays text.
 */
package com.dalbetix.lavinly.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyAgent implements Serializable {

    /**
     * The annotation strings, not the field names, are the JSON keys, so they must match the
     * server's keys exactly.
     */
    @SerializedName("discussion_limit_type")
    private String discussion_limit_type;

    @SerializedName("discussion_responce_id")
    private String discussion_responce_id;

    @SerializedName("company_establishment")
    private String company_establishment;

    @SerializedName("company_description")
    private String company_description;

    @SerializedName("discussion_request_status")
    private String discussion_request_status;

    /**
     * A single string, not a list; nothing here splits it into separate categories.
     */
    @SerializedName("consultant_categories")
    private String consultant_categories;

    @SerializedName("consultant_email")
    private String consultant_email;

    @SerializedName("discussion_id")
    private String discussion_id;

    @SerializedName("consultant_short_details")
    private String consultant_short_details;

    @SerializedName("discussion_chat_limit")
    private String discussion_chat_limit;

    /**
     * Ratings and experience are text. Parse before arithmetic, for example
     * Double.parseDouble("4.5") gives 4.5. A missing key leaves null, which the parse rejects with
     * an exception.
     */
    @SerializedName("consultant_ratings")
    private String consultant_ratings;

    @SerializedName("company_name")
    private String company_name;

    @SerializedName("consultant_about_details")
    private String consultant_about_details;

    @SerializedName("discussion_title")
    private String discussion_title;

    @SerializedName("consultant_profile_img")
    private String consultant_profile_img;

    @SerializedName("consultant_experience")
    private String consultant_experience;

    @SerializedName("consultant_name")
    private String consultant_name;


    /**
     * Codes for discussion_limit_type. Testing DISCUSSION_LIMIT_TYPE_LIMITED.equals(value) also
     * copes with a null value without throwing.
     */
    public static final String DISCUSSION_LIMIT_TYPE_LIMITED="0";
    public static final String DISCUSSION_LIMIT_TYPE_UN_LIMITED="1";

    /**
     * Codes for discussion_chat_limit: "0" marks the limit as expired and "1" as remaining.
     */
    public static final String DISCUSSION_CHAT_LIMIT_EXPIRED="0";
    public static final String DISCUSSION_CHAT_LIMIT_REMAINING="1";

    /**
     * Status codes whose numbers don't follow the flow: pending is "0", approved "1" and rejected
     * "2", so a value of "2" equals REJECTED.
     */
    public static final String APPROVED="1";
    public static final String PENDING="0";
    public static final String REJECTED="2";


    /**
     * As in the rest of the class, a getter returns null for any key the JSON lacked.
     */
    public String getConsultant_email() {
        return consultant_email;
    }

    public void setConsultant_email(String consultant_email) {
        this.consultant_email = consultant_email;
    }

    public String getConsultant_name() {
        return consultant_name;
    }

    public void setConsultant_name(String consultant_name) {
        this.consultant_name = consultant_name;
    }

    public String getConsultant_about_details() {
        return consultant_about_details;
    }

    public void setConsultant_about_details(String consultant_about_details) {
        this.consultant_about_details = consultant_about_details;
    }

    public String getConsultant_short_details() {
        return consultant_short_details;
    }

    public void setConsultant_short_details(String consultant_short_details) {
        this.consultant_short_details = consultant_short_details;
    }

    public String getConsultant_categories() {
        return consultant_categories;
    }

    public void setConsultant_categories(String consultant_categories) {
        this.consultant_categories = consultant_categories;
    }

    public String getConsultant_experience() {
        return consultant_experience;
    }

    public void setConsultant_experience(String consultant_experience) {
        this.consultant_experience = consultant_experience;
    }

    public String getConsultant_ratings() {
        return consultant_ratings;
    }

    public void setConsultant_ratings(String consultant_ratings) {
        this.consultant_ratings = consultant_ratings;
    }

    public String getConsultant_profile_img() {
        return consultant_profile_img;
    }

    public void setConsultant_profile_img(String consultant_profile_img) {
        this.consultant_profile_img = consultant_profile_img;
    }

    public String getDiscussion_limit_type() {
        return discussion_limit_type;
    }

    public void setDiscussion_limit_type(String discussion_limit_type) {
        this.discussion_limit_type = discussion_limit_type;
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

    public String getDiscussion_chat_limit() {
        return discussion_chat_limit;
    }

    public void setDiscussion_chat_limit(String discussion_chat_limit) {
        this.discussion_chat_limit = discussion_chat_limit;
    }

    /**
     * Returns the raw code; check it with equals against the status constants, not with ==.
     */
    public String getDiscussion_request_status() {
        return discussion_request_status;
    }

    public void setDiscussion_request_status(String discussion_request_status) {
        this.discussion_request_status = discussion_request_status;
    }

    public String getDiscussion_responce_id() {
        return discussion_responce_id;
    }

    public void setDiscussion_responce_id(String discussion_responce_id) {
        this.discussion_responce_id = discussion_responce_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    /**
     * Setters overwrite without checks; a value set outside the constant codes matches none of
     * them.
     */
    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }
}
