package com.syteto.mesajlarim;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.Variables;

/**
 * Parses {"Table":[...]} into MesajlarimData rows. Failure is reported only by setting
 * Variables.IS_VALID_JSON to false, never true, so callers must set it to true first.
 */
public class MesajlarimParser {

    //region Fields
    private JSONObject jsonObject;
    private ArrayList<MesajlarimData> mesajlarimDataArrayList;

    /**
     * These per-row values live in fields across loop iterations. A row missing a key reuses the
     * previous row's value, or null for the first row.
     */
    private String Ix;
    private String Name;
    private String PictureUrl_Small;
    private String Type;
    private String CustomerId;
    private String MessageCount;
    //endregion

    //region Constructor with parameter
    public MesajlarimParser(String strJSON) {
        jsonParser(strJSON); //parse JSON via jsonParser() method and fill the mesajlarimDataArrayList.
    }

    //endregion

    //region getter method
    public ArrayList<MesajlarimData> getMesajlarimDataArrayList() {
        return mesajlarimDataArrayList;
    }

    //endregion


    //region jsonParser method and JSONException
    private void jsonParser(String strJSON) {
        try {
            // Created before anything can throw, so the getter never returns null. Rows added
            // before an error stay in the list.
            mesajlarimDataArrayList = new ArrayList<>();
            jsonObject = new JSONObject(strJSON);

            if (jsonObject.has("Table")) {      //If the result has a "Table" array, enter this block
                JSONArray jsonArray = jsonObject.getJSONArray("Table");    //get the result array

                for (int i = 0; i < jsonArray.length(); i++) {      //Go through the results

                    JSONObject jsonObjectSub = jsonArray.getJSONObject(i);      //current result item


                    // A missing key marks the JSON invalid, but the row is still built and added.
                    if (jsonObjectSub.has("Ix")) {
                        Ix = jsonObjectSub.getString("Ix");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }

                    if (jsonObjectSub.has("Name")) {
                        Name = jsonObjectSub.getString("Name");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }

                    if (jsonObjectSub.has("Type")) {
                        Type = jsonObjectSub.getString("Type");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }

                    if (jsonObjectSub.has("PictureUrl_Small")) {
                        PictureUrl_Small = jsonObjectSub.getString("PictureUrl_Small");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }

                    if (jsonObjectSub.has("MessageCount")) {
                        MessageCount = jsonObjectSub.getString("MessageCount");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }

                    // There is no has() check here. A missing CustomerId throws, the catch below
                    // ends the loop, and that row and all later ones are dropped.
                    CustomerId = jsonObjectSub.getString("CustomerId");


                    //region Assign the values to the mesajlarimData via constructor
                    MesajlarimData mesajlarimData = new MesajlarimData(Ix, Name, PictureUrl_Small, Type, CustomerId, MessageCount);
                    //endregion

                    //region Add the mesajlarimData to the mesajlarimDataArrayList
                    mesajlarimDataArrayList.add(mesajlarimData);
                    //endregion

                }

            } else {     //... if there is no "Table" array, mark the JSON as invalid.
                Variables.IS_VALID_JSON = false;

            }

        } catch (JSONException jsonException) {
            // The list keeps whatever rows were added before the failure.
            Variables.IS_VALID_JSON = false;
        }
    }
    //endregion


}
