/*
 * Wraps one SharedPreferences file behind a single shared instance and offers typed save and read
 * helpers. Every save opens an editor, writes one key and commits synchronously on the calling
 * thread. Every read returns a fixed default (false, "", 0 or an empty list) when the key is
 * absent. String and int arrays are stored as a JSON array string under one key and parsed back
 * into lists.
 */
package com.galnetor.flash.torch.phone.strobe.led.flashlight.emergency.light.hyperstamina;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Preferences {
    private final SharedPreferences sharedPreferences;
    private static Preferences preferences;


    /**
     * The first call creates the instance and fixes the file name; later calls return that same
     * instance and ignore the context and name they pass.
     */
    public static Preferences getInstance(Context context, String prefrenceFileName){
        if(preferences==null)
            preferences=new Preferences(context,prefrenceFileName);

        return preferences;
    }

    private Preferences(Context context, String prefrenceFileName){
        // MODE_PRIVATE limits the file to this app.
        sharedPreferences=context.getSharedPreferences(prefrenceFileName,Context.MODE_PRIVATE);
    }

    public void saveBooleanData(String keyword,Boolean data){
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean(keyword,data);
        editor.commit();
    }
    public Boolean getBooleanData(String keyword){
        if(sharedPreferences!=null){
            return  sharedPreferences.getBoolean(keyword,false);
        }
        return false;
    }

    public void saveStringData(String keyword,String data){
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(keyword,data);
        editor.commit();
    }
    public String getStringData(String keyword){
        if(sharedPreferences!=null){
            return  sharedPreferences.getString(keyword,"");
        }
        return "";
    }



    /**
     * The elements are written as a JSON array; for example, {"a","b"} becomes ["a","b"]. An empty
     * array stores null, which SharedPreferences treats as removing the key, so a later read
     * yields an empty list.
     */
    public void saveStringArrayData(String keyword, String[] data) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        JSONArray a = new JSONArray();
        for (int i = 0; i < data.length; i++) {
            a.put(data[i]);
        }
        if (data.length > 0) {
            editor.putString(keyword, a.toString());
        } else {
            editor.putString(keyword, null);
        }

        editor.commit();
    }

    public ArrayList<String> getStringArrayData(String keyword) {
        ArrayList<String> words = new ArrayList<String>();
        if (sharedPreferences != null) {
            try {

                // A missing key gives null here and an empty list is returned. If the stored text
                // is not valid JSON, the exception is printed and the items added so far are
                // returned.
                String json = sharedPreferences.getString(keyword,null);
                // Sin datos guardados se devuelve la lista vacía
                if (json != null) {
                    JSONArray a = new JSONArray(json);
                    for (int i = 0; i < a.length(); i++) {
                        String word = a.getString(i);
                        words.add(word);
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return words;
    }

    public void saveIntData(String keyword,int data){
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putInt(keyword,data);
        editor.commit();
    }
    public int getIntData(String keyword){
        if(sharedPreferences!=null){
            return  sharedPreferences.getInt(keyword,0);
        }
        return 0;
    }


    /**
     * The stored float is widened to double on return; a missing key reads as 0.
     */
    public double getFloatData(String keyword) {
        if (sharedPreferences != null) {
            return sharedPreferences.getFloat(keyword, 0);
        }
        return 0;
    }

    public void saveFloatData(String keyword, float data) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(keyword, data);
        editor.commit();
    }


    /**
     * Uses the same JSON layout as saveStringArrayData; for example, {3, 7} is stored as [3,7],
     * and an empty array removes the key.
     */
    public void saveIntArrayData(String keyword,int[] data) throws JSONException {
        SharedPreferences.Editor editor=sharedPreferences.edit();

        JSONArray a = new JSONArray();
        for (int i = 0; i < data.length; i++) {
            a.put(data[i]);
        }
        if (data.length > 0) {
            editor.putString(keyword, a.toString());
        } else {
            editor.putString(keyword, null);
        }

        editor.commit();
    }

    public ArrayList<Integer> getIntArrayData(String keyword){

        ArrayList<Integer> intList = new ArrayList<>();
        if (sharedPreferences != null) {
            try {

                String json = sharedPreferences.getString(keyword,null);
                // Sin datos guardados se devuelve la lista vacía
                if (json != null) {
                    JSONArray a = new JSONArray(json);
                    for (int i = 0; i < a.length(); i++) {
                        // getInt accepts numbers and numeric strings. Any other element throws,
                        // and the list built so far is returned.
                        int num = a.getInt(i);
                        intList.add(num);
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return intList;

    }
    /**
     * Removes every key in this file, including the ones MainActivity writes such as "customspeed"
     * and "backgroundcolor".
     */
    public void clearData(){
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

}
