/*
 * Holds app-wide settings: string keys, the absolute endpoint URLs of the backend, and two shared
 * objects built lazily. getSharedPreferencesDatabase and getClient each build their object on the
 * first call and return that same instance on every later call for the rest of the process. The
 * preferences wrapper keeps whichever context arrived first, and later contexts are ignored.
 */
package com.dalbetix.lavinly.base;

import android.content.Context;

import com.dalbetix.lavinly.databases.SharedPreferencesDatabase;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Config {
    /**
     * Key strings; they are plain static fields, not final, so any code can reassign them.
     */
    public static String LOGIN_STATUS = "login_status";
    public static String APP_INTRODUCTION = "app_introdution";
    public static String LOGIN_SKIP = "login_skip";

    /**
     * Every URL repeats the host and "web/Api/" prefix that getClient uses as its base URL. Moving
     * the backend means editing each of these lines as well as the base URL in getClient.
     */
    public static final String API_LOGIN = "https://app-backend.example/web/Api/User/authentication";
    public static final String API_REGISTER_USER = "https://app-backend.example/web/Api/User/register";
    public static final String API_OTP_VERIFICATION = "https://app-backend.example/web/Api/User/verify_otp";
    public static final String API_OTP_RESEND = "https://app-backend.example/web/Api/User/resend_otp";
    public static final String API_GET_MOBILE_TOKEN = "https://app-backend.example/web/Api/User/get_mobile_token";
    public static final String API_UPDATE_COMPANY_PROFILE = "https://app-backend.example/web/Api/PostApi/company_profile";
    public static final String API_UPDATE_AGENT_PROFILE = "https://app-backend.example/web/Api/PostApi/consultant_profile";
    public static final String API_CONSULTANT_CATEGORY = "https://app-backend.example/web/Api/GetApi/category_details/group";
    public static final String API_CHANGE_PASSWORD = "https://app-backend.example/web/Api/User/change_password";
    public static final String API_FORGOT_PASSWORD = "https://app-backend.example/web/Api/User/forgot_password";
    public static final String API_VERIFY_UPDATE_FORGOT_PASSWORD = "https://app-backend.example/web/Api/User/verify_update_forgot_password";
    public static final String API_COMPANY_PROFILE_BY_ID = "https://app-backend.example/web/Api/GetApi/company_profile_by_id";
    public static final String API_COMPANY_SAVE_CHAT = "https://app-backend.example/web/Api/ChatApi/save_chat";
    public static final String API_COMPANY_CHAT_LIST = "https://app-backend.example/web/Api/ChatApi/chat_list";
    public static final String API_COMPANY_BUY_CREDIT = "https://app-backend.example/web/Api/PostApi/buy_creadit";
    public static final String API_CREDIT_DETAILS = "https://app-backend.example/web/Api/GetApi/credit_details";
    public static final String API_CONSULTANT_APPLY_FOR_DISCUSSION = "https://app-backend.example/web/Api/PostApi/consultant_apply_for_discussion";
    public static final String API_COMPANY_REQUEST_DISCUSSION = "https://app-backend.example/web/Api/PostApi/company_start_discussion";
    public static final String API_COMPANY_AGENT_ACCEPT_REJECT = "https://app-backend.example/web/Api/PostApi/company_confirm_consultant_application";
    public static final String API_COMPANY_DISCUSSION_STOP = "https://app-backend.example/web/Api/PostApi/close_discussion";
    public static final String API_COMPANY_DISCUSSION_DETAILS = "https://app-backend.example/web/Api/GetApi/company_discussion_details";
    public static final String API_COMPANY_DISCUSSION_RESPONSES = "https://app-backend.example/web/Api/GetApi/company_discussion_responses";
    public static final String API_FEEDBACK_ON_DISCUSSION_RESPONSES = "https://app-backend.example/web/Api/PostApi/feedback_on_discussion_responses";
    public static final String API_CONSULTANT_DISCUSSION_DETAILS = "https://app-backend.example/web/Api/GetApi/consultant_discussion_details";
    public static final String API_CONSULTANT_DISCUSSION_RESPONSES = "https://app-backend.example/web/Api/GetApi/consultant_discussion_responses";
    public static final String API_NOTIFICATION_DETAILS = "https://app-backend.example/web/Api/GetApi/notification_details";
    public static final String API_PUBLISH_BLOG_LIST = "https://app-backend.example/web/Api/BlogApi/publish_blog_list";
    public static final String API_ADD_BLOG = "https://app-backend.example/web/Api/BlogApi/add_blog";
    public static final String API_MARK_FAVORITE = "https://app-backend.example/web/Api/BlogApi/mark_favorite";
    public static final String API_UNMARK_FAVORITE = "https://app-backend.example/web/Api/BlogApi/unmark_favorite";

    /**
     * Created by the first getSharedPreferencesDatabase call and kept in this static after that.
     */
    private static SharedPreferencesDatabase sharedPreferencesDatabase = null;
    /**
     * Only the first call builds the wrapper and runs createDatabase on it. Each later call
     * returns that object without using its context argument, so createDatabase runs once per
     * process.
     */
    public static SharedPreferencesDatabase getSharedPreferencesDatabase(Context context) {
        if (sharedPreferencesDatabase == null) {
            sharedPreferencesDatabase = new SharedPreferencesDatabase(context);
            sharedPreferencesDatabase.createDatabase();
        }
        return sharedPreferencesDatabase;
    }

    private static Retrofit retrofit;

    /**
     * Returns one Retrofit client, built on first use, whose Gson converter turns JSON bodies into
     * objects and back.
     */
    public static Retrofit getClient(Context context) {

         if (retrofit==null) {
            // The base URL ends in "/" as Retrofit requires, so relative endpoint paths resolve
            // under "Api/".
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://app-backend.example/web/Api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
