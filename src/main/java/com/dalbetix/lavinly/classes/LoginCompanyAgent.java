/*
 * Stores a company account's profile as string entries in the SharedPreferencesDatabase that
 * Config returns for the given context, one fixed key per field. Getters and setters delegate
 * directly to getStringData and addStringData, keeping no copy in fields, so instances on the same
 * store stay in step. Numbers such as employee strength and dates are held as text, and callers
 * must parse them. reset blanks all eighteen keys with empty strings. Two key strings,
 * "admin_users_id" and "default_date", are the same ones LoginAgentDetails uses.
 */
package com.dalbetix.lavinly.classes;

import android.content.Context;

import com.dalbetix.lavinly.base.Config;
import com.dalbetix.lavinly.databases.SharedPreferencesDatabase;

public class LoginCompanyAgent {

    private Context context;
    private SharedPreferencesDatabase sharedPreferencesDatabase;

    /**
     * These are storage key strings. Renaming one orphans any value already saved under the old
     * text. "company_caontact_no" must stay spelled as it is to keep reading existing entries.
     */
    private final String
            company_profile_id = "company_profile_id",
            admin_users_id = "admin_users_id",
            company_name = "company_name",
            company_profile_img = "company_profile_img",
            company_Introduction_details = "company_Introduction_details",
            company_categories_id = "company_categories_id",
            company_categories = "company_categories",
            company_establishment = "company_establishment",
            company_employee_strength = "company_employee_strength",
            company_address = "company_address",
            company_email_id = "company_email_id",
            company_caontact_no = "company_caontact_no",
            company_seo_name = "company_seo_name",
            company_seo_email = "company_seo_email",
            company_website = "company_website",
            company_type = "company_type",
            company_profile_status = "company_profile_status",
            default_date = "default_date";

    public LoginCompanyAgent(Context context) {
        this.context = context;
        // Every accessor below uses this store from Config, so the data lives in whatever store
        // that call returns, not in this object.
        sharedPreferencesDatabase = Config.getSharedPreferencesDatabase(context);
    }

    public String getCompany_profile_id() {
        return sharedPreferencesDatabase.getStringData(company_profile_id);
    }

    /**
     * Passes the value straight to addStringData. Nothing here checks its format or that it is
     * non-empty.
     */
    public void setCompany_profile_id(String companyProfileId) {
        sharedPreferencesDatabase.addStringData(company_profile_id, companyProfileId);
    }

    /**
     * Shares the key string with LoginAgentDetails. On a common store, writing or resetting either
     * class replaces the other's value.
     */
    public String getAdmin_users_id() {
        return sharedPreferencesDatabase.getStringData(admin_users_id);
    }

    public void setAdmin_users_id(String adminUsersId) {
        sharedPreferencesDatabase.addStringData(admin_users_id, adminUsersId);
    }

    public String getCompany_name() {
        return sharedPreferencesDatabase.getStringData(company_name);
    }

    public void setCompany_name(String name) {
        sharedPreferencesDatabase.addStringData(company_name, name);
    }

    public String getCompany_profile_img() {
        return sharedPreferencesDatabase.getStringData(company_profile_img);
    }

    public void setCompany_profile_img(String profileImg) {
        sharedPreferencesDatabase.addStringData(company_profile_img, profileImg);
    }

    public String getCompany_Introduction_details() {
        return sharedPreferencesDatabase.getStringData(company_Introduction_details);
    }

    public void setCompany_Introduction_details(String introductionDetails) {
        sharedPreferencesDatabase.addStringData(company_Introduction_details, introductionDetails);
    }

    public String getCompany_categories_id() {
        return sharedPreferencesDatabase.getStringData(company_categories_id);
    }

    public void setCompany_categories_id(String categoriesId) {
        sharedPreferencesDatabase.addStringData(company_categories_id, categoriesId);
    }

    public String getCompany_categories() {
        return sharedPreferencesDatabase.getStringData(company_categories);
    }

    public void setCompany_categories(String categories) {
        sharedPreferencesDatabase.addStringData(company_categories, categories);
    }

    /**
     * Returned as raw text. No date or year format is enforced by this class.
     */
    public String getCompany_establishment() {
        return sharedPreferencesDatabase.getStringData(company_establishment);
    }

    public void setCompany_establishment(String establishment) {
        sharedPreferencesDatabase.addStringData(company_establishment, establishment);
    }

    /**
     * Stored as a string, so a caller wanting a count must parse it and handle non-numeric or
     * empty text.
     */
    public String getCompany_employee_strength() {
        return sharedPreferencesDatabase.getStringData(company_employee_strength);
    }

    public void setCompany_employee_strength(String employeeStrength) {
        sharedPreferencesDatabase.addStringData(company_employee_strength, employeeStrength);
    }

    public String getCompany_address() {
        return sharedPreferencesDatabase.getStringData(company_address);
    }

    public void setCompany_address(String address) {
        sharedPreferencesDatabase.addStringData(company_address, address);
    }

    public String getCompany_email_id() {
        return sharedPreferencesDatabase.getStringData(company_email_id);
    }

    public void setCompany_email_id(String emailId) {
        sharedPreferencesDatabase.addStringData(company_email_id, emailId);
    }

    /**
     * The method is spelled "contact", but it reads the key "company_caontact_no", so values are
     * found under that key string.
     */
    public String getCompany_contact_no() {
        return sharedPreferencesDatabase.getStringData(company_caontact_no);
    }

    /**
     * Writes to the same "company_caontact_no" key that the getter reads.
     */
    public void setCompany_contact_no(String contactNo) {
        sharedPreferencesDatabase.addStringData(company_caontact_no, contactNo);
    }

    public String getCompany_seo_name() {
        return sharedPreferencesDatabase.getStringData(company_seo_name);
    }

    public void setCompany_seo_name(String seoName) {
        sharedPreferencesDatabase.addStringData(company_seo_name, seoName);
    }

    public String getCompany_seo_email() {
        return sharedPreferencesDatabase.getStringData(company_seo_email);
    }

    public void setCompany_seo_email(String seoEmail) {
        sharedPreferencesDatabase.addStringData(company_seo_email, seoEmail);
    }

    public String getCompany_website() {
        return sharedPreferencesDatabase.getStringData(company_website);
    }

    public void setCompany_website(String website) {
        sharedPreferencesDatabase.addStringData(company_website, website);
    }

    public String getCompany_type() {
        return sharedPreferencesDatabase.getStringData(company_type);
    }

    public void setCompany_type(String companyType) {
        sharedPreferencesDatabase.addStringData(company_type, companyType);
    }

    public String getCompany_profile_status() {
        return sharedPreferencesDatabase.getStringData(company_profile_status);
    }

    public void setCompany_profile_status(String profileStatus) {
        sharedPreferencesDatabase.addStringData(company_profile_status, profileStatus);
    }

    /**
     * "default_date" is also used by LoginAgentDetails. On a shared store both classes see one
     * entry, and either reset clears it.
     */
    public String getDefault_date() {
        return sharedPreferencesDatabase.getStringData(default_date);
    }

    public void setDefault_date(String defaultDate) {
        sharedPreferencesDatabase.addStringData(default_date, defaultDate);
    }


    /**
     * Sets all eighteen keys to an empty string rather than removing them. A newly added key needs
     * its own line here or it keeps its value after a reset.
     */
    public void reset() {
        sharedPreferencesDatabase.addStringData(company_profile_id,
                "");
        sharedPreferencesDatabase.addStringData(admin_users_id,
                "");
        sharedPreferencesDatabase.addStringData(company_name,
                "");
        sharedPreferencesDatabase.addStringData(company_profile_img,
                "");
        sharedPreferencesDatabase.addStringData(company_Introduction_details,
                "");
        sharedPreferencesDatabase.addStringData(company_categories_id,
                "");
        sharedPreferencesDatabase.addStringData(company_categories,
                "");
        sharedPreferencesDatabase.addStringData(company_establishment,
                "");
        sharedPreferencesDatabase.addStringData(company_employee_strength,
                "");
        sharedPreferencesDatabase.addStringData(company_address,
                "");
        sharedPreferencesDatabase.addStringData(company_email_id,
                "");
        sharedPreferencesDatabase.addStringData(company_caontact_no,
                "");
        sharedPreferencesDatabase.addStringData(company_seo_name,
                "");
        sharedPreferencesDatabase.addStringData(company_seo_email,
                "");
        sharedPreferencesDatabase.addStringData(company_website,
                "");
        sharedPreferencesDatabase.addStringData(company_type,
                "");
        sharedPreferencesDatabase.addStringData(company_profile_status,
                "");
        sharedPreferencesDatabase.addStringData(default_date,
                "");
    }
}
