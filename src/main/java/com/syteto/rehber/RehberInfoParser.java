/*
 * Parses a JSON string whose "Table" key holds an array of rows and reports success through
 * Variables.IS_VALID_JSON. The constructor does all the work. For each row it copies ten keys into
 * public static fields and appends a RehberInfoData to an instance list. Because the statics are
 * overwritten row by row, they end up holding the last row. Other classes read these statics after
 * construction has finished.
 */
package com.syteto.rehber;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.Variables;

public class RehberInfoParser {


    private ArrayList<RehberInfoData> rehberInfoDataArrayList;
    private JSONObject jsonObject;
    /**
     * Static, so every parser instance and thread shares these values; each parse overwrites them,
     * and an empty "Table" leaves the previous parse's values in place.
     */
    public static String Name;
    public static String Age;
    public static String ePosta;
    public static String Phone;
    public static String PictureUrl_Medium;
    public static String PictureUrl_Small;
    public static String Coord_Lat;
    public static String Coord_Long;
    public static String Gender;
    public static String Description;
    public static String GuideId;


    public RehberInfoParser(String strJSON)
    {
        jsonParser(strJSON);
    }

    /**
     * Never null after construction, since jsonParser creates the list before any parsing that can
     * fail; it may be empty.
     */
    public ArrayList<RehberInfoData> getRehberInfoDataArrayList()
    {
        return rehberInfoDataArrayList;
    }

    private void jsonParser(String strJSON)
    {
        // Reset to true at the start of each parse; only a missing "Table" key or a JSONException
        // sets it false.
        Variables.IS_VALID_JSON = true;
        try
        {
            rehberInfoDataArrayList = new ArrayList<>();
            jsonObject = new JSONObject(strJSON);

            if(jsonObject.has("Table"))
            {


                JSONArray jsonArrayTable = jsonObject.getJSONArray("Table");
                // When there are several rows, the last one wins in the statics; with two rows
                // they hold index 1, while the list keeps both.
                for (int i = 0; i < jsonArrayTable.length(); i++) {
                    JSONObject objectTable = jsonArrayTable.getJSONObject(i);

                    // getString throws if a key is missing, which ends the loop. Rows added so far
                    // stay in the list, the statics may be only partly updated, and the flag
                    // becomes false.
                    Name   = objectTable.getString("Name");
                    Age   = objectTable.getString("Age");
                    ePosta   = objectTable.getString("ePosta");
                    Phone   = objectTable.getString("Phone");
                    PictureUrl_Medium   = objectTable.getString("PictureUrl_Medium");
                    Coord_Lat   = objectTable.getString("Coord_Lat");
                    Coord_Long   = objectTable.getString("Coord_Long");
                    Gender   = objectTable.getString("Gender");
                    Description   = objectTable.getString("Description");
                    GuideId   = objectTable.getString("GuideId");


                    rehberInfoDataArrayList.add(new RehberInfoData(
                            Name,
                            Age,
                            ePosta,
                            Phone,
                            Coord_Lat,
                            Coord_Long,
                            Gender,
                            Description,
                            GuideId,
                            PictureUrl_Medium
                    ));

                }
                Log.i("ParserinIcinde", "parser");

            }
            else
            {
                Variables.IS_VALID_JSON = false;
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; any other runtime exception reaches the caller.
            Variables.IS_VALID_JSON = false;
        }
    }
}
