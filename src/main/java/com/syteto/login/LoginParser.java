/*
 * Fetches JSON from a URL and reads the "TokenId" string from the first row of its "Table" array.
 * The static Variables.IS_VALID_JSON flag is set to true at the start and to false when the array
 * is missing or any step throws, in which case the method returns an empty string.
 */
package com.syteto.login;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.JSONParser;
import tools.Variables;

public class LoginParser {
    public static String tokenJSONParser(Context context, String tokenURL){
        String result = "";
        // Reset on every call, so the flag reflects only the latest parse.
        Variables.IS_VALID_JSON = true;
        JSONObject jsonParentObject = JSONParser.getJSONFromURL(context,tokenURL);
        Log.i("LOGIN_PARSER_URL",tokenURL);

        try {
            JSONArray jsonChildArray = null;

            if(jsonParentObject.has("Table")){
                jsonChildArray = jsonParentObject.getJSONArray("Table");
            }
            else{
                Variables.IS_VALID_JSON = false;
            }

            // When "Table" is absent, jsonChildArray is still null here, so this call throws; the
            // catch below sets the flag and the result stays "". A null parent object ends the
            // same way at has().
            JSONObject jsonChildObject = jsonChildArray.getJSONObject(0);

            result = jsonChildObject.getString("TokenId");
        } catch (Exception e) {
            e.printStackTrace();
            Variables.IS_VALID_JSON = false;
        }


        return result;
    }



    /**
     * Reads the first object of the "data" array and does nothing with it; a JSONException is
     * swallowed silently.
     */
    public static void bilgilerJSONParser(Context context, String bilgilerURL){



        JSONObject jsonParentObject = JSONParser.getJSONFromURL(context,bilgilerURL);
        try {
            JSONArray jsonArrayData = jsonParentObject.getJSONArray("data");
            JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);

        }catch (JSONException e){

        }

    }
}
