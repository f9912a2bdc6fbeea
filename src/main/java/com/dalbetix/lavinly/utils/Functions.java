/*
 * Static helpers for toolbar setup, date and time pickers that write into an EditText, date text
 * reformatting, soft-keyboard control, and reporting of server results and errors. The reporting
 * overloads share one routing rule. A TextView target is made visible and shows the text, a null
 * target gets a Toast, and any other view anchors a Snackbar; the two-argument forms always use a
 * Toast. resultCheck is the entry point for a JSON response: it passes failures on to resultFail
 * and read errors on to jsonException. No helper keeps state between calls.
 */
package com.dalbetix.lavinly.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.error.ANError;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Functions {

    /**
     * The Context must be an AppCompatActivity or the casts throw; with the up arrow enabled,
     * tapping it runs the activity's back handling.
     */
    public static void setToolBar(final Context context, Toolbar toolbar, String title, boolean setDisplayHomeAsUpEnabled) {
        ((AppCompatActivity) context).setSupportActionBar(toolbar);
        ((AppCompatActivity) context).setTitle(title);
        if(setDisplayHomeAsUpEnabled) {
            ((AppCompatActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) context).getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AppCompatActivity) context).onBackPressed();
                }
            });
        }
    }

    /**
     * Finds the title TextView by searching the toolbar for a view showing the current title text,
     * then widens it to the toolbar's width and centres its text. Call it after the title is set;
     * if no view matches, nothing changes.
     */
    public static void centerToolbarTitle(final Toolbar toolbar) {
        final CharSequence title = toolbar.getTitle();
        final ArrayList<View> outViews = new ArrayList<View>(1);
        toolbar.findViewsWithText(outViews, title, View.FIND_VIEWS_WITH_TEXT);
        if (!outViews.isEmpty()) {
            TextView titleTextView = (TextView) outViews.get(0);
            titleTextView.setGravity(Gravity.CENTER);
            // Children of a Toolbar carry Toolbar.LayoutParams, so this cast holds for the title
            // view; requestLayout then applies the new width.
            Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) titleTextView.getLayoutParams();
            layoutParams.width = Toolbar.LayoutParams.MATCH_PARENT;
            toolbar.requestLayout();
        }
    }


    /**
     * Opens a date dialog on today's date and writes the chosen date as day-month-year, without
     * zero padding.
     */
    public static void datePicker(final Context context, final EditText editText) {
        final Calendar calendar = Calendar.getInstance();

        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months count from 0, hence the +1: day 5 with monthOfYear 2 writes
                // 5-3- followed by the year.
                String dateTime = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                editText.setText(dateTime);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Opens a 12-hour time dialog at the current time, and the chosen time is written in the form
     * updateTime produces.
     */
    public static void timePicker(final Context context, final EditText editText) {
        final Calendar calendar = Calendar.getInstance();

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String timeFormat = updateTime(hourOfDay, minute);
                editText.setText(timeFormat);
            }
        }, hour, minute, false);

        timePickerDialog.show();
    }

    /**
     * Turns a 24-hour time into zero-padded 12-hour text: (0, 30) gives 12:30 AM, (9, 5) gives
     * 09:05 AM, (12, 0) gives 12:00 PM and (15, 7) gives 03:07 PM.
     */
    private static String updateTime(int hours, int mins) {
        String timeSet = "";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12) {
            timeSet = "PM";
        } else {
            timeSet = "AM";
        }

        String hoursFormat;
        String minutesFormat;

        if (hours < 10) {
            hoursFormat = "0" + hours;
        } else {
            hoursFormat = String.valueOf(hours);
        }

        if (mins < 10) {
            minutesFormat = "0" + mins;
        } else {
            minutesFormat = String.valueOf(mins);
        }

        return hoursFormat + ":" + minutesFormat + " " + timeSet;
    }


    /**
     * Reformats dd-MM-yyyy text as yyyy-MM-dd. Numeric fields also parse without zero padding, so
     * datePicker output in the form 5-3-yyyy is accepted. Text that fails to parse is returned
     * unchanged.
     */
    public static String convertDate(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        try {
            Date mDate = formatter.parse(date);
            SimpleDateFormat dateFormatNeeded = new SimpleDateFormat("yyyy-MM-dd");
            date = dateFormatNeeded.format(mDate);
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Same conversion for space-separated dd MM yyyy input; text that fails to parse also comes
     * back unchanged.
     */
    public static String getDate(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd MM yyyy", Locale.US);

        try {
            Date mDate = formatter.parse(date);
            SimpleDateFormat dateFormatNeeded = new SimpleDateFormat("yyyy-MM-dd");
            date = dateFormatNeeded.format(mDate);
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }


    /**
     * Shows the exception message by the shared routing: in the TextView, as a Toast when view is
     * null, otherwise as a Snackbar.
     */
    public static void jsonException(Context context, JSONException e, View view) {
        if(view instanceof TextView) {
            // Set visible so that a hidden error TextView appears along with its text.
            view.setVisibility(View.VISIBLE);
            ((TextView)view).setText(e.getMessage());
        }else if(view==null) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }else {
            Snackbar.make(view, e.getMessage(), Snackbar.LENGTH_SHORT).show();
        }
    }

    public static void jsonException(Context context, JSONException e) {
        Toast.makeText(context,e.getMessage(), Toast.LENGTH_SHORT).show();
    }


    /**
     * Focus comes first so that the soft keyboard opens for this field.
     */
    public static void showKeyboard(Context context, EditText editText) {
        editText.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(),0);
    }

    /**
     * With a null context or view this form does nothing; otherwise any view's window token lets
     * it close the keyboard for that window.
     */
    public static void hideKeyboard(Context context, View v) {
        if(context!=null && v!=null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    /**
     * Returns true only when "result" prints as "1", so an int 1 or the string "1" passes while
     * 1.0 does not. Any other value shows msg through resultFail, and a missing "result" shows the
     * JSONException; both cases return false.
     */
    public static boolean resultCheck(Context context, JSONObject jsonObject, View view) {
        try {
            if(TextUtils.equals(jsonObject.get("result").toString(),"1")) {
                return true;
            }else {
                resultFail(context,jsonObject,view);
                return false;
            }
        } catch (JSONException e) {
            jsonException(context,e,view);
        }
        return false;
    }

    /**
     * Toast-only form of resultCheck, with the same true and false cases.
     */
    public static boolean resultCheck(Context context, JSONObject jsonObject) {
        try {
            if(TextUtils.equals(jsonObject.get("result").toString(),"1")) {
                return true;
            }else {
                resultFail(context,jsonObject);
                return false;
            }
        } catch (JSONException e) {
            jsonException(context,e);
        }
        return false;
    }


    /**
     * If "msg" is missing, the JSONException message is shown in the same place instead.
     */
    public static void resultFail(Context context, JSONObject jsonObject, View view) {
        try {
            String errorMessage = jsonObject.get("msg").toString();
            if(view instanceof TextView) {
                view.setVisibility(View.VISIBLE);
                ((TextView)view).setText(errorMessage);
            }else if(view==null) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }else {
                Snackbar.make(view, errorMessage, Snackbar.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            jsonException(context,e,view);
        }
    }

    public static void resultFail(Context context, JSONObject jsonObject) {
        try {
            Toast.makeText(context,jsonObject.get("msg").toString(),Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            jsonException(context,e);
        }
    }


    public static void message(Context context, String message, View view) {
        if(view instanceof TextView) {
            view.setVisibility(View.VISIBLE);
            ((TextView)view).setText(message);
        }else if(view==null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }else {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        }
    }


    /**
     * Only the exact text "null" becomes empty; a Java null is returned as null.
     */
    public static String nullConvert(String text) {
        if(TextUtils.equals(text,"null")) {
            text = "";
        }
        return text;
    }


    /**
     * Accepts a local part of letters, digits, underscores and hyphens in dot-separated runs, then
     * @, then domain labels of letters and digits ending in a label of two or more letters. A plus
     * sign, a hyphen in the domain, a domain with no dot or a one-letter final label fails the
     * match.
     */
    public static boolean emailValidator(String email) {
        String regex = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }


    /**
     * A connectionError detail becomes a fixed no-connection message; any other failure shows the
     * server's raw error body, routed like the other helpers.
     */
    public static void networkingError(Context context, ANError anError, View view) {
        String errorMsg = "";
        if(TextUtils.equals("connectionError",anError.getErrorDetail())) {
            errorMsg = "No Internet Connection";
        }else {
            errorMsg = anError.getErrorBody();
        }
        if(view instanceof TextView) {
            view.setVisibility(View.VISIBLE);
            ((TextView)view).setText(errorMsg);
        }else if(view==null) {
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        }else {
            Snackbar.make(view, errorMsg, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Same choice of message, always shown as a Toast.
     */
    public static void networkingError(Context context, ANError anError) {
        String errorMsg = "";
        if(TextUtils.equals("connectionError",anError.getErrorDetail())) {
            errorMsg = "No Internet Connection";
        }else {
            errorMsg = anError.getErrorBody();
        }
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps a month number to its upper-case short name in the default locale, e.g. "03" gives
     * "MAR" in English. Unparseable input comes back unchanged, in upper case.
     */
    public static String parseDateToMMM(String dateString) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("MM");
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM");

        Date date = null;
        String str = dateString;
        try {
            date = inputFormat.parse(dateString);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str.toUpperCase();
    }

}
