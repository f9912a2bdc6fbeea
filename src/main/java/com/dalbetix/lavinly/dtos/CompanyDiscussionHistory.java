/*
 * Holds one company discussion record as parsed from JSON by Gson: title, details, category,
 * dates, a response count, a status code and company details. Status constants give the codes
 * discussion_status carries. Every field is a raw string, and the getters and setters pass values
 * through unchanged.
 */
package com.dalbetix.lavinly.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyDiscussionHistory implements Serializable {

    /**
     * Codes for discussion_status. A null or unknown status matches none of them, so callers
     * comparing with equals need a fallback branch.
     */
    public static final String DISCUSSION_STATUS_OPEN="0";
    public static final String DISCUSSION_STATUS_CLOSED="1";
    public static final String DISCUSSION_STATUS_UNDER_REVIEW="2";

    @SerializedName("discussion_date")
    private String discussion_date;

    @SerializedName("discussion_title")
    private String discussion_title;

    @SerializedName("discussion_category_name")
    private String discussion_category_name;

    @SerializedName("company_name")
    private String company_name;

    /**
     * The count arrives as text. Integer.parseInt("3") gives 3, but a missing key leaves null and
     * parseInt(null) throws NumberFormatException.
     */
    @SerializedName("consultation_responses_count")
    private String consultation_responses_count;

    @SerializedName("company_description")
    private String company_description;

    @SerializedName("discussion_status")
    private String discussion_status;

    @SerializedName("discussion_type")
    private String discussion_type;

    /**
     * Ids stay strings; compare with equals.
     */
    @SerializedName("admin_user_id")
    private String admin_user_id;

    @SerializedName("discussion_id")
    private String discussion_id;

    @SerializedName("company_establishment")
    private String company_establishment;

    @SerializedName("discussion_details")
    private String discussion_details;

    @SerializedName("discussion_category_id")
    private String discussion_category_id;

    /**
     * default_date and discussion_date are separate raw strings; this class neither parses nor
     * relates them.
     */
    @SerializedName("default_date")
    private String default_date;

    @SerializedName("companies_id")
    private String companies_id;

    /**
     * Getters return the stored string as is, null when the JSON omitted the key.
     */
    public String getDefault_date() {
        return default_date;
    }

    public void setDefault_date(String default_date) {
        this.default_date = default_date;
    }

    public String getDiscussion_status() {
        return discussion_status;
    }

    public void setDiscussion_status(String discussion_status) {
        this.discussion_status = discussion_status;
    }

    public String getDiscussion_date() {
        return discussion_date;
    }

    public void setDiscussion_date(String discussion_date) {
        this.discussion_date = discussion_date;
    }

    public String getDiscussion_title() {
        return discussion_title;
    }

    public void setDiscussion_title(String discussion_title) {
        this.discussion_title = discussion_title;
    }

    public String getDiscussion_details() {
        return discussion_details;
    }

    public void setDiscussion_details(String discussion_details) {
        this.discussion_details = discussion_details;
    }

    public String getDiscussion_category_name() {
        return discussion_category_name;
    }

    public void setDiscussion_category_name(String discussion_category_name) {
        this.discussion_category_name = discussion_category_name;
    }

    public String getDiscussion_category_id() {
        return discussion_category_id;
    }

    public void setDiscussion_category_id(String discussion_category_id) {
        this.discussion_category_id = discussion_category_id;
    }

    public String getDiscussion_type() {
        return discussion_type;
    }

    public void setDiscussion_type(String discussion_type) {
        this.discussion_type = discussion_type;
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

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompanies_id() {
        return companies_id;
    }

    public void setCompanies_id(String companies_id) {
        this.companies_id = companies_id;
    }

    public String getAdmin_user_id() {
        return admin_user_id;
    }

    public void setAdmin_user_id(String admin_user_id) {
        this.admin_user_id = admin_user_id;
    }

    public String getDiscussion_id() {
        return discussion_id;
    }

    public void setDiscussion_id(String discussion_id) {
        this.discussion_id = discussion_id;
    }

    public String getConsultation_responses_count() {
        return consultation_responses_count;
    }

    /**
     * Stores the count text without checking that it is numeric.
     */
    public void setConsultation_responses_count(String consultation_responses_count) {
        this.consultation_responses_count = consultation_responses_count;
    }
}
