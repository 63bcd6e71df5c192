/*
 * Turns a JSON string with a "Table" array of guide records into a list of RehberlerData, one
 * entry per array element, with all work done in the constructor. Success is reported through the
 * shared Variables.IS_VALID_JSON flag, which the constructor sets to true first and clears when
 * "Table" is absent or any JSON step fails.
 */
package com.syteto.rehber;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.Variables;

public class RehberlerParser {

    private JSONObject jsonObject;
    private ArrayList<RehberlerData> rehberlerDataArrayList;

    private String Ix;
    private String Name;
    private String ePosta;
    private String Phone;
    private String PictureUrl_Medium;
    private String Coord_Lat;
    private String Coord_Long;
    private String GuideId;

    public ArrayList<RehberlerData> getRehberlerDataArrayList() {
        return rehberlerDataArrayList;
    }

    public RehberlerParser(String stringJSONFromURL) {
        Variables.IS_VALID_JSON = true;
        try {
            // Created before parsing, so getRehberlerDataArrayList returns an empty list rather
            // than null even if the string is not valid JSON.
            rehberlerDataArrayList = new ArrayList<>();
            jsonObject = new JSONObject(stringJSONFromURL);

            if (jsonObject.has("Table")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectRehberler = jsonArray.getJSONObject(i);

                    // getString throws JSONException when a key is missing; the catch then clears
                    // the flag and stops the loop, keeping any records already added.
                    Ix = jsonObjectRehberler.getString("Ix");
                    Name = jsonObjectRehberler.getString("Name");
                    ePosta = jsonObjectRehberler.getString("ePosta");
                    Phone = jsonObjectRehberler.getString("Phone");
                    PictureUrl_Medium = jsonObjectRehberler.getString("PictureUrl_Medium");
                    Coord_Lat = jsonObjectRehberler.getString("Coord_Lat");
                    Coord_Long = jsonObjectRehberler.getString("Coord_Long");
                    GuideId = jsonObjectRehberler.getString("GuideId");

                    rehberlerDataArrayList.add(new RehberlerData(Ix, Name, ePosta, Phone, PictureUrl_Medium
                            , Coord_Lat, Coord_Long, GuideId));

                }
            } else {
                Variables.IS_VALID_JSON = false;
            }
        } catch (JSONException e) {
            Variables.IS_VALID_JSON = false;
        }
    }
}
