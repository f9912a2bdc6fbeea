/*
 * Stores a consultant's profile as string entries in the SharedPreferencesDatabase that Config
 * returns for the given context, with one fixed key per field. Each getter and setter passes
 * straight through to getStringData or addStringData under its key, and nothing is cached in
 * fields. Instances backed by the same store therefore see each other's writes. Every value,
 * including ratings, credit and dates, is handled as a plain string, so any parsing or validation
 * is left to callers. reset overwrites all sixteen keys with empty strings.
 */
package com.dalbetix.lavinly.classes;

import android.content.Context;

import com.dalbetix.lavinly.base.Config;
import com.dalbetix.lavinly.databases.SharedPreferencesDatabase;

public class LoginAgentDetails {

    private Context context;
    private SharedPreferencesDatabase sharedPreferencesDatabase;
    /**
     * These strings are the storage keys, not the values. Changing one leaves data saved under the
     * old string unreachable through this class. Several field names differ from their key text,
     * for example workExperience maps to "work_experience", so go by the string when looking for
     * stored data.
     */
    private final String
            consultant_id = "consultant_id",
            admin_users_id = "admin_users_id",
            consultant_name = "consultant_name",
            consultant_email = "consultant_email",
            consultant_short_details = "consultant_short_details",
            consultant_about_details = "consultant_about_details",
            consultant_categories = "consultant_categories",
            consultant_categories_id = "consultant_categories_id",
            consultant_experience = "consultant_experience",
            consultant_profile_img = "consultant_profile_img",
            consultant_ratings = "consultant_ratings",
            consultant_credit = "consultant_credit",
            default_date = "default_date",
            register_date = "register_date",
            consultant_profile_status = "consultant_profile_status",
            workExperience = "work_experience";

    public LoginAgentDetails(Context context) {
        this.context = context;
        // The store comes from Config on each construction, so every getter and setter below works
        // on whatever store Config hands back for this context.
        sharedPreferencesDatabase = Config.getSharedPreferencesDatabase(context);
    }

    public String getConsultant_id() {
        // Reads through the store on every call rather than from a field. A value written by
        // another instance sharing the store shows up here right away.
        return sharedPreferencesDatabase.getStringData(consultant_id);
    }

    public void setConsultant_id(String consultantId) {
        // Writes the given string under the key as is; the code adds no check on format or
        // emptiness.
        sharedPreferencesDatabase.addStringData(consultant_id, consultantId);
    }

    /**
     * The key string "admin_users_id" is the same one LoginCompanyAgent uses. Where both classes
     * get the same store, a set or reset through either one changes what the other reads.
     */
    public String getAdmin_users_id() {
        return sharedPreferencesDatabase.getStringData(admin_users_id);
    }

    public void setAdmin_users_id(String adminUsersId) {
        sharedPreferencesDatabase.addStringData(admin_users_id, adminUsersId);
    }

    public String getConsultant_name() {
        return sharedPreferencesDatabase.getStringData(consultant_name);
    }

    public void setConsultant_name(String name) {
        sharedPreferencesDatabase.addStringData(consultant_name, name);
    }

    public String getConsultant_email() {
        return sharedPreferencesDatabase.getStringData(consultant_email);
    }

    public void setConsultant_email(String email) {
        sharedPreferencesDatabase.addStringData(consultant_email, email);
    }

    public String getConsultant_short_details() {
        return sharedPreferencesDatabase.getStringData(consultant_short_details);
    }

    public void setConsultant_short_details(String shortDetails) {
        sharedPreferencesDatabase.addStringData(consultant_short_details, shortDetails);
    }

    public String getConsultant_about_details() {
        return sharedPreferencesDatabase.getStringData(consultant_about_details);
    }

    public void setConsultant_about_details(String about) {
        sharedPreferencesDatabase.addStringData(consultant_about_details, about);
    }

    public String getConsultant_categories() {
        return sharedPreferencesDatabase.getStringData(consultant_categories);
    }

    public void setConsultant_categories(String categories) {
        sharedPreferencesDatabase.addStringData(consultant_categories, categories);
    }

    public String getConsultant_categories_id() {
        return sharedPreferencesDatabase.getStringData(consultant_categories_id);
    }

    public void setConsultant_categories_id(String categoriesId) {
        sharedPreferencesDatabase.addStringData(consultant_categories_id, categoriesId);
    }

    public String getConsultant_experience() {
        return sharedPreferencesDatabase.getStringData(consultant_experience);
    }

    public void setConsultant_experience(String experience) {
        sharedPreferencesDatabase.addStringData(consultant_experience, experience);
    }

    public String getConsultant_profile_img() {
        return sharedPreferencesDatabase.getStringData(consultant_profile_img);
    }

    public void setConsultant_profile_img(String profile_img) {
        sharedPreferencesDatabase.addStringData(consultant_profile_img, profile_img);
    }

    public String getConsultant_ratings() {
        return sharedPreferencesDatabase.getStringData(consultant_ratings);
    }

    public void setConsultant_ratings(String ratings) {
        sharedPreferencesDatabase.addStringData(consultant_ratings, ratings);
    }

    public String getConsultant_credit() {
        return sharedPreferencesDatabase.getStringData(consultant_credit);
    }

    public void setConsultant_credit(String credit) {
        sharedPreferencesDatabase.addStringData(consultant_credit, credit);
    }

    /**
     * "default_date" is also a key in LoginCompanyAgent. If the store is shared, the two classes
     * read and overwrite a single entry.
     */
    public String getDefault_date() {
        return sharedPreferencesDatabase.getStringData(default_date);
    }

    public void setDefault_date(String defaultDate) {
        sharedPreferencesDatabase.addStringData(default_date, defaultDate);
    }

    public String getRegister_date() {
        return sharedPreferencesDatabase.getStringData(register_date);
    }

    public void setRegister_date(String registerDate) {
        sharedPreferencesDatabase.addStringData(register_date, registerDate);
    }

    public String getConsultant_profile_status() {
        return sharedPreferencesDatabase.getStringData(consultant_profile_status);
    }

    public void setConsultant_profile_status(String profileStatus) {
        sharedPreferencesDatabase.addStringData(consultant_profile_status, profileStatus);
    }

    /**
     * Reads the key "work_experience". The field holding that string is named workExperience,
     * unlike the snake_case field names used for the other keys.
     */
    public String getWorkExperience() {
        return sharedPreferencesDatabase.getStringData(workExperience);
    }

    public void setWorkExperience(String workExperience) {
        // The parameter shadows the key field, so this. is needed to pick the key. Without it the
        // value would be written under a key equal to the value itself.
        sharedPreferencesDatabase.addStringData(this.workExperience, workExperience);
    }

    /**
     * Writes an empty string to each of the sixteen keys instead of removing them, in declaration
     * order. Any key added to the field list must also be added here, or it survives a reset.
     */
    public void reset() {
        sharedPreferencesDatabase.addStringData(consultant_id,
                "");
        sharedPreferencesDatabase.addStringData(admin_users_id,
                "");
        sharedPreferencesDatabase.addStringData(consultant_name,
                "");
        sharedPreferencesDatabase.addStringData(consultant_email,
                "");
        sharedPreferencesDatabase.addStringData(consultant_short_details,
                "");
        sharedPreferencesDatabase.addStringData(consultant_about_details,
                "");
        sharedPreferencesDatabase.addStringData(consultant_categories,
                "");
        sharedPreferencesDatabase.addStringData(consultant_categories_id, "");
        sharedPreferencesDatabase.addStringData(consultant_experience,
                "");
        sharedPreferencesDatabase.addStringData(consultant_profile_img,
                "");
        sharedPreferencesDatabase.addStringData(consultant_ratings,
                "");
        sharedPreferencesDatabase.addStringData(consultant_credit,
                "");
        sharedPreferencesDatabase.addStringData(default_date,
                "");
        sharedPreferencesDatabase.addStringData(register_date,
                "");
        sharedPreferencesDatabase.addStringData(consultant_profile_status,
                "");
        sharedPreferencesDatabase.addStringData(workExperience,
                "");
    }

}
