package com.syteto.yorum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YorumEkleParser {

    public static String Result = "Null";//{"Table": [{"Result": "Successful"}]}

    public static void setResult(String _Result) {
        try {
            JSONObject resultSet = new JSONObject(_Result);
            JSONArray tableArray = resultSet.getJSONArray("Table");
            Result = tableArray.getJSONObject(0).optString("Result", "Null");

        } catch (JSONException e) {
            // a reply that does not parse must not keep the previous call's result
            Result = "Null";
            e.printStackTrace();
        }
    }

    public static String getResult() {
        return Result;
    }
}
