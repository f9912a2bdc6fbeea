/*
 * Shared constants for telling screens apart and for naming stored values and intent extras.
 */
package com.dalbetix.lavinly.classes;

public class Constant {
    /**
     * Two int codes, 1 and 2, with names that tell the company and agent fragments apart.
     */
    public static final int
            FRAGMENT_COMPANY = 1,
            FRAGMENT_AGENT = 2;
    /**
     * Functions.logOut uses IS_LOGIN and LOGIN_MOBILE as keys in the shared preferences wrapper.
     */
    public static final String
            IS_LOGIN = "is_login",
            LOGIN_USER_ID = "login_user_id",
            LOGIN_MOBILE = "login_mobile",
            LOGIN_CONSULTANT_ID = "login_consultant_id",
            INTENT_DATA = "intent_data",
            INTENT_MOBILE_NUMBER = "intent_mobile_number",
            INTENT_PASSWORD = "intent_password",
            INTENT_RESEND_TOKEN = "intent_resend_token",
            FLAG_COMPANY_AGENT = "flag_company_agent",
            INTENT_DATA_DISCUSSION_HISTORY = "data_discussion_history";
}
