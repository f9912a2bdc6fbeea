/*
 * Keeps account-level login state as string entries in the SharedPreferencesDatabase from Config:
 * user type, contact, profile and login status with their comments, and the FCM id. Each accessor
 * reads or writes its key directly, with no cached copy. reset blanks all eight keys, including
 * the FCM id.
 */
package com.dalbetix.lavinly.classes;

import android.content.Context;

import com.dalbetix.lavinly.base.Config;
import com.dalbetix.lavinly.databases.SharedPreferencesDatabase;

public class LoginUserDetails {

    /**
     * Public codes "0", "1" and "2" for comparing with getUser_type. setUser_type stores whatever
     * string it gets, so nothing here restricts the value to these three.
     */
    public static final String user_type_admin = "0";
    public static final String user_type_agent = "1";
    public static final String user_type_company = "2";

    private Context context;
    private SharedPreferencesDatabase sharedPreferencesDatabase;
    /**
     * Key strings for the store. Changing any of them hides values saved under the old text.
     */
    private final String
            fcm_id = "fcm_id",
            profile_status = "profile_status",
            profile_status_comment = "profile_status_comment",
            user_type = "user_type",
            user_contact = "user_contact",
            user_type_comment = "user_type_comment",
            profile_login_status = "profile_login_status",
            profile_login_status_comment = "profile_login_status_comment";

    public LoginUserDetails(Context context) {
        this.context = context;
        sharedPreferencesDatabase = Config.getSharedPreferencesDatabase(context);
    }

    public String getProfile_status() {
        return sharedPreferencesDatabase.getStringData(profile_status);
    }

    public void setProfile_status(String status) {
        sharedPreferencesDatabase.addStringData(profile_status, status);
    }

    public String getProfile_status_comment() {
        return sharedPreferencesDatabase.getStringData(profile_status_comment);
    }

    public void setProfile_status_comment(String comment) {
        sharedPreferencesDatabase.addStringData(profile_status_comment, comment);
    }

    public String getUser_type() {
        return sharedPreferencesDatabase.getStringData(user_type);
    }

    public void setUser_type(String _user_type) {
        sharedPreferencesDatabase.addStringData(user_type, _user_type);
    }

    public String getUser_contact() {
        return sharedPreferencesDatabase.getStringData(user_contact);
    }

    public void setUser_contact(String contact) {
        sharedPreferencesDatabase.addStringData(user_contact, contact);
    }

    public String getUser_type_comment() {
        return sharedPreferencesDatabase.getStringData(user_type_comment);
    }

    public void setUser_type_comment(String comment) {
        sharedPreferencesDatabase.addStringData(user_type_comment, comment);
    }

    public String getProfile_login_status() {
        return sharedPreferencesDatabase.getStringData(profile_login_status);
    }

    public void setProfile_login_status(String login_status) {
        sharedPreferencesDatabase.addStringData(profile_login_status, login_status);
    }

    public String getProfile_login_status_comment() {
        return sharedPreferencesDatabase.getStringData(profile_login_status_comment);
    }

    public void setProfile_login_status_comment(String login_status_comment) {
        sharedPreferencesDatabase.addStringData(profile_login_status_comment, login_status_comment);
    }

    /**
     * Overwrites all eight keys with an empty string rather than removing them. fcm_id is cleared
     * last but is cleared as well.
     */
    public void reset() {
        sharedPreferencesDatabase.addStringData(profile_status, "");
        sharedPreferencesDatabase.addStringData(profile_status_comment, "");
        sharedPreferencesDatabase.addStringData(user_type, "");
        sharedPreferencesDatabase.addStringData(user_contact, "");
        sharedPreferencesDatabase.addStringData(user_type_comment, "");
        sharedPreferencesDatabase.addStringData(profile_login_status, "");
        sharedPreferencesDatabase.addStringData(profile_login_status_comment, "");
        sharedPreferencesDatabase.addStringData(fcm_id, "");
    }

    public String getFcmId() {
        return sharedPreferencesDatabase.getStringData(fcm_id);
    }

    /**
     * The parameter shadows the key field, so this.fcm_id selects the key "fcm_id". The plain name
     * would use the value itself as the key.
     */
    public void setFcm_id(String fcm_id) {
        sharedPreferencesDatabase.addStringData(this.fcm_id, fcm_id);
    }
}
