/*
 * Wraps one private SharedPreferences file as a small key-value store for booleans, strings and
 * doubles, with bulk read and removal. createDatabase must run first, because every other method
 * uses the preferences field it assigns and would otherwise throw a NullPointerException.
 */
package com.dalbetix.lavinly.databases;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferencesDatabase {

    private Context context;
    //shared preferences
    private SharedPreferences sharedpreferences;

    // constructor
    public SharedPreferencesDatabase(Context context){
        this.context = context;
    }

    public void createDatabase(){
        // Every instance that opens the name doctor_constant reads and writes the same file.
        sharedpreferences = context.getSharedPreferences("doctor_constant", Context.MODE_PRIVATE);
    }




    public void addBooleanData(String key,boolean value){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(key,value);
        // commit writes synchronously, so the call blocks until the value is persisted.
        editor.commit();
    }
    public boolean getBooleanData(String key){
        return sharedpreferences.getBoolean(key,false);
    }

    public void addStringData(String key,String value){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key,value);
        editor.commit();
    }

    public void addDoubleData(String key, double value) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Doubles are kept as text, so 2.5 is stored as "2.5".
        editor.putString(key,""+value);
        editor.commit();
    }
    public double getDoubleData(String key) {
        try{
            // A missing key yields "0.0" and so 0.0. A key holding another type or unparsable text
            // throws inside the try, and the catch also returns 0.0.
            return Double.parseDouble(sharedpreferences.getString(key,"0.0"));
        }catch (Exception e){
            return 0.0;
        }

    }

    public String getStringData(String key){
        // A missing key returns an empty string, never null.
        return sharedpreferences.getString(key,"");
    }




    public Map<String, ?> getAllData(){
        return sharedpreferences.getAll();
    }


    public void removeData(){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Wipes every key in the file, including any not written through this class.
        editor.clear();
        editor.commit();
    }
    public void removeDataByKey(String key){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.remove(key);
        editor.commit();
    }



}
