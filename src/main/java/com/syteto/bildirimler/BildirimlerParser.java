/*
 * Turns a JSON string whose "Table" key holds an array of objects into a list of BildirimlerData,
 * doing all the work inside the constructor so the list is ready once it returns. Problems are not
 * thrown to the caller: they set the shared static Variables.IS_VALID_JSON to false. This class
 * never sets that flag back to true, so a caller checking it must reset it before each parse.
 */
package com.syteto.bildirimler;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.Variables;

public class BildirimlerParser {

    private ArrayList<BildirimlerData> bildirimlerDataArrayList;

    public ArrayList<BildirimlerData> getBildirimlerDataArrayList() {
        return bildirimlerDataArrayList;
    }

    private JSONObject jsonObject;

    /**
     * These fields persist across loop iterations, so a row missing a key gets the value from the
     * previous row, or null and false before the first row, and is still added to the list.
     */
    private String Ix;
    private String CreateDateTime;
    private String Text;
    private boolean IsRead;

    public BildirimlerParser(String strJSON) {
        jsonParser(strJSON);
    }

    private void jsonParser(String strJSON) {
        try {
            // Created before parsing, so getBildirimlerDataArrayList returns an empty list, not
            // null, when the text is not valid JSON or has no "Table" key.
            bildirimlerDataArrayList = new ArrayList<>();
            jsonObject = new JSONObject(strJSON);
            if (jsonObject.has("Table")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    if (item.has("Ix")) {
                        Ix = item.getString("Ix");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }

                    if (item.has("CreateDateTime")) {
                        CreateDateTime = item.getString("CreateDateTime");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }

                    if (item.has("Text")) {
                        Text = item.getString("Text");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }

                    if (item.has("IsRead")) {
                        IsRead = item.getBoolean("IsRead");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }

                    bildirimlerDataArrayList.add(new BildirimlerData(Ix, CreateDateTime, Text, IsRead));
                }
            } else {
                Variables.IS_VALID_JSON = false;
            }
        } catch (JSONException e) {
            Variables.IS_VALID_JSON = false;
            Log.e("Bildirimler JSON Ex", e.toString());
        }
    }
}
