/*
 * Carries seventeen string values about a discussion request and the company tied to it, with no
 * logic of its own. Instances are either built in one step by the full constructor or created
 * empty and filled through setters. No field is derived from another or checked.
 */
package com.dalbetix.lavinly.dtos;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes it, and bytes serialized from the earlier shape then fail to load.
 */
public class AgentCompanyRequest implements Serializable {

    private String discussion_request_status;
    private String company_profile_img;
    /**
     * Dates are unparsed text, so sorting or comparing them needs parsing first. String order
     * matches time order only if the format puts the largest unit first.
     */
    private String default_date;
    private String discussion_status;
    private String discussion_date;
    private String discussion_title;
    private String discussion_details;
    private String discussion_category_name;
    private String discussion_category_id;
    private String discussion_type;
    private String company_establishment;
    private String company_description;
    private String company_name;
    /**
     * Ids are strings, so compare them with equals; == tests identity and can fail for equal text.
     */
    private String companies_id;
    private String admin_user_id;
    private String discussion_id;
    /**
     * Stored as ready-made text; nothing here computes it from the date fields.
     */
    private String time_text_ago;

    /**
     * Leaves every field null until its setter runs.
     */
    public AgentCompanyRequest() {
    }

    /**
     * All arguments are String and taken by position. Swapping two compiles without complaint and
     * silently stores values in the wrong fields, so call sites must keep this exact order.
     */
    public AgentCompanyRequest(String discussion_request_status, String company_profile_img, String default_date, String discussion_status, String discussion_date, String discussion_title, String discussion_details, String discussion_category_name, String discussion_category_id, String discussion_type, String company_establishment, String company_description, String company_name, String companies_id, String admin_user_id, String discussion_id, String time_text_ago) {
        this.discussion_request_status = discussion_request_status;
        this.company_profile_img = company_profile_img;
        this.default_date = default_date;
        this.discussion_status = discussion_status;
        this.discussion_date = discussion_date;
        this.discussion_title = discussion_title;
        this.discussion_details = discussion_details;
        this.discussion_category_name = discussion_category_name;
        this.discussion_category_id = discussion_category_id;
        this.discussion_type = discussion_type;
        this.company_establishment = company_establishment;
        this.company_description = company_description;
        this.company_name = company_name;
        this.companies_id = companies_id;
        this.admin_user_id = admin_user_id;
        this.discussion_id = discussion_id;
        this.time_text_ago = time_text_ago;
    }

    /**
     * Getters return whatever was stored, null included; no default replaces a missing value.
     */
    public String getDiscussion_request_status() {
        return discussion_request_status;
    }

    /**
     * Setters accept any value, including null or empty text, without validation.
     */
    public void setDiscussion_request_status(String discussion_request_status) {
        this.discussion_request_status = discussion_request_status;
    }

    public String getCompany_profile_img() {
        return company_profile_img;
    }

    public void setCompany_profile_img(String company_profile_img) {
        this.company_profile_img = company_profile_img;
    }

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

    /**
     * Returns the text as it was set; it does not update as time passes, so a long-held instance
     * keeps the old wording.
     */
    public String getTime_text_ago() {
        return time_text_ago;
    }

    public void setTime_text_ago(String time_text_ago) {
        this.time_text_ago = time_text_ago;
    }
}
