/*
 * Parses a JSON string whose "Table" array holds car listings into a list of RentACarData, all
 * within the constructor. Each key is checked before it is read; a missing key clears the shared
 * Variables.IS_VALID_JSON flag, yet the record is still added. The per-field variables are
 * instance fields reused across loop passes, so a record missing a key keeps the value from the
 * previous record, or null on the first. Any JSONException also clears the flag and ends parsing,
 * keeping records already added.
 */
package com.syteto.rent_a_car;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.Variables;

public class RentACarParser {
    private ArrayList<RentACarData> rentACarDataArrayList;
    private JSONObject jsonObject;
    private String Brand;
    private String Model;
    private String Year;
    private String Price;
    private String PictureUrl_Small;
    private String bReservation;
    private String Rating;
    private String Ix;
    private String Currency;

    public ArrayList<RentACarData> getRentACarDataArrayList() {
        return rentACarDataArrayList;
    }

    /**
     * Replaces the list the getter returns.
     */
    public void setRentACarDataArrayList(ArrayList<RentACarData> rentACarDataArrayList) {
        this.rentACarDataArrayList = rentACarDataArrayList;
    }

    public RentACarParser(String strJSON) {
        jsonParser(strJSON);
    }

    private void jsonParser(String strJSON) {
        // Reset to true on every parse, so only a failure in this string clears it.
        Variables.IS_VALID_JSON = true;
        try {
            // Created before parsing, so getRentACarDataArrayList returns a non-null list once the
            // constructor has run.
            rentACarDataArrayList = new ArrayList<>();
            jsonObject = new JSONObject(strJSON);
            if (jsonObject.has("Table")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectRentACar = jsonArray.getJSONObject(i);
                    if (jsonObjectRentACar.has("Brand")) {
                        Brand = jsonObjectRentACar.getString("Brand");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }
                    if (jsonObjectRentACar.has("Model")) {
                        Model = jsonObjectRentACar.getString("Model");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }
                    if (jsonObjectRentACar.has("Year")) {
                        Year = jsonObjectRentACar.getString("Year");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }
                    if (jsonObjectRentACar.has("Price")) {
                        Price = jsonObjectRentACar.getString("Price");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }
                    if (jsonObjectRentACar.has("PictureUrl_Small")) {
                        PictureUrl_Small = jsonObjectRentACar.getString("PictureUrl_Small");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }
                    if (jsonObjectRentACar.has("bReservation")) {
                        bReservation = jsonObjectRentACar.getString("bReservation");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }
                    if (jsonObjectRentACar.has("Ix")) {
                        // Ix is read with getInt and turned into decimal text, e.g. 17 becomes
                        // "17"; a value that cannot be read as an int throws and ends the parse.
                        Ix = String.valueOf(jsonObjectRentACar.getInt("Ix"));
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }
                    if (jsonObjectRentACar.has("Currency")) {
                        Currency = jsonObjectRentACar.getString("Currency");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }
                    // Rating is not read from the JSON; every record gets "5.0".
                    Rating = "5.0";
                    rentACarDataArrayList.add(new RentACarData(Brand, Model, Year, Price, PictureUrl_Small, bReservation, Rating, Ix, Currency));
                }
            } else {
                Variables.IS_VALID_JSON = false;
            }
        } catch (JSONException e) {
            Variables.IS_VALID_JSON = false;
        }
    }
}
