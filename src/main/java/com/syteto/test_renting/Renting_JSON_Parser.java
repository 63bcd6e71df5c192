/*
 * Turns the Table array of a JSON object into a list of RentingData, one per array item, all
 * inside the constructor. For each item, getString reads the values into fields that are
 * overwritten on every pass, and they are then copied into a new RentingData. Both getters return
 * that same list.
 */
package com.syteto.test_renting;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Renting_JSON_Parser {

    private String Ix;
    private String Brand;
    private String Model;
    private String Year;
    private String Price;
    private String PictureUrl_Small;
    private String bReservation;
    private String Rating;
    private String Currency;

    public ArrayList<RentingData> getRentingArrayList() {
        return rentingArrayList;
    }

    private ArrayList<RentingData> rentingArrayList;

    public Renting_JSON_Parser(JSONObject jsonObject){
        try {
            rentingArrayList = new ArrayList<>();
            // The list is created before this call, so a missing Table key leaves it empty rather
            // than null. A failure part way through keeps the items added before it.
            JSONArray jsonArray = jsonObject.getJSONArray("Table");
            for(int i = 0; i < jsonArray.length(); i++){

                JSONObject jsonItem = jsonArray.getJSONObject(i);

                Brand = jsonItem.getString("Brand");
                Model = jsonItem.getString("Model");
                Year = jsonItem.getString("Year");
                Price = jsonItem.getString("Price");
                PictureUrl_Small = jsonItem.getString("PictureUrl_Small");
                bReservation = jsonItem.getString("bReservation");
                // getString throws for a missing key, so an item without Rating ends the loop here
                // even though RentingData keeps no rating.
                Rating = jsonItem.getString("Rating");
                Ix = jsonItem.getString("Ix");
                Currency = jsonItem.getString("Currency");

                rentingArrayList.add(new RentingData(
                        Ix,
                        Brand,
                        Model,
                        Year,
                        Price,
                        PictureUrl_Small,
                        bReservation,
                        Currency
                ));
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RentingData> getRentArrayList(){
        return rentingArrayList;
    }
}
