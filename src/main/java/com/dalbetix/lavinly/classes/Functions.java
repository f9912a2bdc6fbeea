/*
 * Static helpers shared across the app: common date and number formats, keyboard, snackbar and
 * toast helpers, and a date picker that reports its result through DateSelectedListener. It also
 * holds the session code. setLoginDetails and logOut both reset the three stored holders
 * (LoginUserDetails, LoginAgentDetails, LoginCompanyAgent) before anything else. setLoginDetails
 * then fills the holder that matches the user_type in the response, and logOut saves the
 * logged-out state and opens LoginActivity.
 */
package com.dalbetix.lavinly.classes;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.dalbetix.lavinly.activities.LoginActivity;
import com.dalbetix.lavinly.base.Config;
import com.dalbetix.lavinly.databases.SharedPreferencesDatabase;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Functions {
    /**
     * Shows at most two fraction digits and forces no integer digit, so 0.5 formats as ".5" and
     * 3.456 as "3.46".
     */
    public static DecimalFormat df2 = new DecimalFormat(".##");
    /**
     * These SimpleDateFormat objects keep internal state and are shared statics, so each should be
     * used by one thread at a time. They use the device's default locale and time zone.
     */
    public static DateFormat mmm_dateFormat = new SimpleDateFormat("MMM");
    public static DateFormat yyyy_dateFormat = new SimpleDateFormat("yyyy");
    public static DateFormat dmmy_dateFormat = new SimpleDateFormat("dd MMM yyyy");
    public static DateFormat ymd_dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static DateFormat ym_dateFormat = new SimpleDateFormat("yyyy-MM");
    public static DateFormat ymd_HMS_dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static DateFormat dmy_dateFormat = new SimpleDateFormat("dd-MM-yyyy");



    /**
     * Closes the soft keyboard of the window that owns the view. Nothing happens if either
     * argument is null.
     */
    public static void hideKeyboard(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSnackBar(CoordinatorLayout coordinatorLayout, String str) {
        Snackbar.make(coordinatorLayout, str, Snackbar.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String str) {
        // A null context or empty text shows nothing; otherwise a long toast appears in the centre
        // of the screen.
        if (!(context == null || TextUtils.isEmpty(str))) {
            Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * The picker opens on today's date. Month values are zero-based both in the dialog and in
     * Calendar, so they pass straight through.
     */
    public static void showDatePicker(Context context, final Date minDate, final Date maxDate, final DateSelectedListener dateSelectedListener) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Only year, month and day are set, so the result keeps the current time of day
                // from Calendar.getInstance.
                Calendar date = Calendar.getInstance();
                date.set(year, month, day);
                if (dateSelectedListener != null) {
                    dateSelectedListener.selectedDate(date);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        // Both bounds are optional. If setting one throws, the error is printed and the dialog
        // still opens.
        try {
            if(maxDate!=null)
                dpd.getDatePicker().setMaxDate(maxDate.getTime());
            if(minDate!=null)
                dpd.getDatePicker().setMinDate(minDate.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        dpd.show();
    }

    /**
     * Removes the stored mobile number, saves IS_LOGIN as false, resets the three login holders
     * and opens LoginActivity.
     */
    public static void logOut(Context context) {
        SharedPreferencesDatabase sharedPreference = Config.getSharedPreferencesDatabase(context);
        Intent intent = new Intent(context, LoginActivity.class);
        sharedPreference.removeDataByKey(Constant.LOGIN_MOBILE);
        sharedPreference.addBooleanData(Constant.IS_LOGIN, false);

        LoginUserDetails loginUserDetails = new LoginUserDetails(context);
        LoginAgentDetails loginAgentDetails = new LoginAgentDetails(context);
        LoginCompanyAgent loginCompanyAgent = new LoginCompanyAgent(context);

        loginUserDetails.reset();
        loginAgentDetails.reset();
        loginCompanyAgent.reset();

        // Needed so the activity can start even when the caller passes a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }



    public interface DateSelectedListener {
        void selectedDate(Calendar date);
    }


    /**
     * Returns whole years and months between two dates as "years.months" text, looking only at the
     * year and month fields and ignoring days. If either date is null it returns "0.0".
     */
    public static String getExperience(Date consultant_work_experience_from, Date consultant_work_experience_to) {
        Calendar cal1 = new GregorianCalendar();
        Calendar cal2 = new GregorianCalendar();
        String result;

        if (consultant_work_experience_from != null && consultant_work_experience_to != null) {
            cal1.setTime(consultant_work_experience_from);
            cal2.setTime(consultant_work_experience_to);

            int year = cal2.get(Calendar.YEAR) - cal1.get(Calendar.YEAR);
            // If the month difference is negative, a year is borrowed. From March of one year to
            // January two years later gives year 2 and month -2, which becomes 1 year and 10
            // months.
            int month = cal2.get(Calendar.MONTH) - cal1.get(Calendar.MONTH);
            if (month < 0) {
                year--;
                month += 12;
            }

            // Text rather than a decimal number: 1 year 10 months reads "1.10", and 1 year 1 month
            // reads "1.1".
            result = year + "." + month;

        } else {
            result = "0.0";
        }
        return result;
    }


    /**
     * Clears all three holders first, so no data from an earlier user of another type is left
     * behind. Then it stores the user_status fields. The "user_status" object and each key read
     * with getString must be present, or a JSONException is thrown after the earlier setters have
     * already stored their values.
     */
    public static void setLoginDetails(final Context context, JSONObject jsonResult) throws JSONException  {
        LoginUserDetails loginUserDetails = new LoginUserDetails(context);
        LoginAgentDetails loginAgentDetails = new LoginAgentDetails(context);
        LoginCompanyAgent loginCompanyAgent = new LoginCompanyAgent(context);
        loginUserDetails.reset();
        loginAgentDetails.reset();
        loginCompanyAgent.reset();

        JSONObject userStatus = jsonResult.getJSONObject("user_status");
        loginUserDetails.setProfile_status(userStatus.getString("profile_status"));
        loginUserDetails.setProfile_status_comment(userStatus.getString("profile_status_comment"));
        loginUserDetails.setUser_type(userStatus.getString("user_type"));
        loginUserDetails.setUser_contact(userStatus.getString("user_contact"));
        loginUserDetails.setUser_type_comment(userStatus.getString("user_type_comment"));
        loginUserDetails.setProfile_login_status(userStatus.getString("profile_login_status"));
        loginUserDetails.setProfile_login_status_comment(userStatus.getString("profile_login_status_comment"));

        // The stored user_type picks which holder to fill. Any other type keeps only the
        // user_status fields.
        if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_agent)) {
            // profile_data is optional; without it the agent holder stays in its reset state.
            if (jsonResult.has("profile_data")) {
                JSONObject profile_data = jsonResult.getJSONObject("profile_data");

                loginAgentDetails.setConsultant_id(profile_data.getString("consultant_id"));
                loginAgentDetails.setAdmin_users_id(profile_data.getString("admin_users_id"));
                loginAgentDetails.setConsultant_name(profile_data.getString("consultant_name"));

                loginAgentDetails.setConsultant_email(profile_data.getString("consultant_email"));
                loginAgentDetails.setConsultant_short_details(profile_data.getString("consultant_short_details"));
                loginAgentDetails.setConsultant_about_details(profile_data.getString("consultant_about_details"));

                loginAgentDetails.setConsultant_categories(profile_data.getString("consultant_categories"));
                loginAgentDetails.setConsultant_categories_id(profile_data.getString("consultant_categories_id"));
                loginAgentDetails.setConsultant_experience(profile_data.getString("consultant_experience"));

                loginAgentDetails.setConsultant_profile_img(profile_data.getString("consultant_profile_img"));
                loginAgentDetails.setConsultant_ratings(profile_data.getString("consultant_ratings"));
                loginAgentDetails.setConsultant_credit(profile_data.getString("consultant_credit"));
                loginAgentDetails.setDefault_date(profile_data.getString("default_date"));

                loginAgentDetails.setRegister_date(profile_data.getString("register_date"));
                loginAgentDetails.setConsultant_profile_status(profile_data.getString("consultant_profile_status"));

                /*Work Experience*/
                if (jsonResult.has("work_experience")) {
                    // work_experience is read from the top-level response, not from profile_data.
                    // It is stored as JSON array text and is only looked at when profile_data is
                    // present.
                    JSONArray work_experience = jsonResult.getJSONArray("work_experience");
                    loginAgentDetails.setWorkExperience(work_experience.toString());
                }


            }
        } else if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_company)) {
            // Same pattern as the agent branch: company fields are stored only when profile_data
            // is present.
            if (jsonResult.has("profile_data")) {
                JSONObject profile_data = jsonResult.getJSONObject("profile_data");

                loginCompanyAgent.setCompany_profile_id(profile_data.getString("company_profile_id"));
                loginCompanyAgent.setAdmin_users_id(profile_data.getString("admin_users_id"));
                loginCompanyAgent.setCompany_name(profile_data.getString("company_name"));

                loginCompanyAgent.setCompany_profile_img(profile_data.getString("company_profile_img"));
                loginCompanyAgent.setCompany_Introduction_details(profile_data.getString("company_Introduction_details"));
                loginCompanyAgent.setCompany_categories_id(profile_data.getString("company_categories_id"));

                loginCompanyAgent.setCompany_categories(profile_data.getString("company_categories"));
                loginCompanyAgent.setCompany_establishment(profile_data.getString("company_establishment"));
                loginCompanyAgent.setCompany_employee_strength(profile_data.getString("company_employee_strength"));

                loginCompanyAgent.setCompany_address(profile_data.getString("company_address"));
                loginCompanyAgent.setCompany_email_id(profile_data.getString("company_email_id"));
                loginCompanyAgent.setCompany_contact_no(profile_data.getString("company_caontact_no"));

                loginCompanyAgent.setCompany_seo_name(profile_data.getString("company_seo_name"));
                loginCompanyAgent.setCompany_seo_email(profile_data.getString("company_seo_email"));
                loginCompanyAgent.setCompany_website(profile_data.getString("company_website"));

                loginCompanyAgent.setCompany_type(profile_data.getString("company_type"));
                loginCompanyAgent.setCompany_profile_status(profile_data.getString("company_profile_status"));
                loginCompanyAgent.setDefault_date(profile_data.getString("default_date"));


            }
        }
    }
}
