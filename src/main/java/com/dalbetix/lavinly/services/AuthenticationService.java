/*
 * Sends a login request with a user name, password and FCM id and reports the outcome through
 * ResponseListener. The object is constructed with a Context like a plain class, and onBind
 * returns null. On a successful result, the response goes to Functions.setLoginDetails before the
 * listener is called, so storing finishes before the listener runs.
 */
package com.dalbetix.lavinly.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.dalbetix.lavinly.base.Config;
import com.dalbetix.lavinly.classes.Functions;
import com.dalbetix.lavinly.databases.SharedPreferencesDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationService extends Service {

    private Context context;
    private SharedPreferencesDatabase sharedPreferencesDatabase;

    public AuthenticationService(Context context) {
        this.context = context;
        sharedPreferencesDatabase = Config.getSharedPreferencesDatabase(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void authentication(String user_name, String user_password, String fcm_id, final ResponseListener listener) {
        String authentication = "https://app.example/web/Api/User/authentication";

        AndroidNetworking.post(authentication)
                .addBodyParameter("user_name", user_name)
                .addBodyParameter("user_password", user_password)
                .addBodyParameter("fcm_id", fcm_id)
                .setPriority(Priority.HIGH)
                .setTag("Login")
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Success needs a "result" key whose string value is "1"; any other value
                    // falls through to the msg branch.
                    if(response.has("result") && response.getString("result").equals("1")) {
                        Functions.setLoginDetails(context, response);
                        // The listener may be null; in that case a successful response is still
                        // stored and other outcomes are dropped.
                        if(listener!=null) {
                            listener.successResponse(response);
                        }
                    } else {
                        if(listener!=null) {
                            // If the response has no "msg", getString throws, and the catch below
                            // reports that JSONException instead.
                            listener.errorResponse(response.getString("msg"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if(listener!=null) {
                        listener.errorResponse(e);
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                if(listener!=null) {
                    listener.errorResponse(anError);
                }
            }
        });
    }

    /**
     * A response with result "1" reaches successResponse. The three errorResponse overloads carry
     * a network failure, a response that could not be read, and the server's msg text for a
     * refused login.
     */
    public interface ResponseListener {
        void successResponse(JSONObject response);
        void errorResponse(ANError anError);
        void errorResponse(JSONException e);
        void errorResponse(String errorMessage);
    }
}
