package com.dalbetix.lavinly.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a consultant's work experience. The names given to SerializedName are the keys of
 * the work_experience JSON array that the login stores; the profile editor copies them by hand.
 * workContinue is "1" for a job still held.
 */
public class AgentExperience implements Serializable {

    @SerializedName("work_experience_id")
    private String workExperienceId;

    @SerializedName("consultant_id")
    private String consultantId;

    @SerializedName("admin_users_id")
    private String adminUsersId;

    @SerializedName("work_company_name")
    private String workCompanyName;

    @SerializedName("work_responsibility_name")
    private String workResponsibilityName;

    @SerializedName("work_description")
    private String workDescription;

    @SerializedName("work_type")
    private String workType;

    @SerializedName("work_start_month")
    private String workStartMonth;

    @SerializedName("work_start_year")
    private String workStartYear;

    @SerializedName("work_continue")
    private String workContinue;

    @SerializedName("work_end_month")
    private String workEndMonth;

    @SerializedName("work_end_year")
    private String workEndYear;

    @SerializedName("work_experience")
    private String workExperience;

    @SerializedName("default_date")
    private String defaultDate;

    public String getWorkExperienceId() {
        return workExperienceId;
    }

    public void setWorkExperienceId(String workExperienceId) {
        this.workExperienceId = workExperienceId;
    }

    public void setConsultantId(String consultantId) {
        this.consultantId = consultantId;
    }

    public void setAdminUsersId(String adminUsersId) {
        this.adminUsersId = adminUsersId;
    }

    public String getWorkCompanyName() {
        return workCompanyName;
    }

    public void setWorkCompanyName(String workCompanyName) {
        this.workCompanyName = workCompanyName;
    }

    public String getWorkResponsibilityName() {
        return workResponsibilityName;
    }

    public void setWorkResponsibilityName(String workResponsibilityName) {
        this.workResponsibilityName = workResponsibilityName;
    }

    public String getWorkDescription() {
        return workDescription;
    }

    public void setWorkDescription(String workDescription) {
        this.workDescription = workDescription;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getWorkStartMonth() {
        return workStartMonth;
    }

    public void setWorkStartMonth(String workStartMonth) {
        this.workStartMonth = workStartMonth;
    }

    public String getWorkStartYear() {
        return workStartYear;
    }

    public void setWorkStartYear(String workStartYear) {
        this.workStartYear = workStartYear;
    }

    public String getWorkContinue() {
        return workContinue;
    }

    public void setWorkContinue(String workContinue) {
        this.workContinue = workContinue;
    }

    public String getWorkEndMonth() {
        return workEndMonth;
    }

    public void setWorkEndMonth(String workEndMonth) {
        this.workEndMonth = workEndMonth;
    }

    public String getWorkEndYear() {
        return workEndYear;
    }

    public void setWorkEndYear(String workEndYear) {
        this.workEndYear = workEndYear;
    }

    public String getWorkExperience() {
        return workExperience;
    }

    public void setWorkExperience(String workExperience) {
        this.workExperience = workExperience;
    }

    public void setDefaultDate(String defaultDate) {
        this.defaultDate = defaultDate;
    }
}
