/*
 * Turns a JSON response into a list of NeYapabilirimInfoData, one per element of its "Table"
 * array, and publishes parse results through shared state. The constructor parses at once, so
 * getNeYapabilirimInfoDataArrayList is ready as soon as construction returns. Each row's values
 * pass through the public static fields, and the static Variables flags IS_VALID_JSON,
 * HAS_IMAGE_FILES and URL_VIDEO are written as side effects. Failures are caught, not thrown, so
 * callers learn of them only through IS_VALID_JSON.
 */
package com.syteto.ne_yapabilirim;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.Variables;

public class NeYapabilirimInfoParser {

    private ArrayList<NeYapabilirimInfoData> neYapabilirimInfoDataArrayList;

    private JSONObject jsonObject;
    /**
     * Shared by every instance and overwritten on each row; after parsing they hold the final
     * row's values, or a mix of values if parsing stopped partway through a row.
     */
    public static String Ix, Header, ShortDesc, Description, Region,
            PictureUrl_Medium, Price, _Price, Coord_Lat, Coord_Long, TourCode,
            Category, TourDateTime, Genre, bReservation, Capacity, Duration,
            CommentCount;
    public static double Rating;

    public NeYapabilirimInfoParser(String strJSON) {
        jsonParser(strJSON);
    }

    public ArrayList<NeYapabilirimInfoData> getNeYapabilirimInfoDataArrayList() {
        return neYapabilirimInfoDataArrayList;
    }

    private void jsonParser(String strJSON) {
        // Assumed valid until a missing "Table" key or any JSONException clears it; a failure
        // partway through the array leaves the rows already added in the list.
        Variables.IS_VALID_JSON = true;
        try {
            neYapabilirimInfoDataArrayList = new ArrayList<NeYapabilirimInfoData>();
            jsonObject = new JSONObject(strJSON);
            if (jsonObject.has("Table")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Ix = object.getString("Ix");
                    Header = object.getString("Header");
                    ShortDesc = object.getString("ShortDesc");
                    Description = object.getString("Description");
                    Region = object.getString("Region");
                    PictureUrl_Medium = object.getString("PictureUrl_Medium");

                    Price = object.getString("Price");
                    // Splits on a literal dot, which the regex must escape: "12.50" gives Price
                    // "12" and _Price "50", while "12" gives Price "12" and _Price "0".
                    String[] strPrices = Price.split("\\.");
                    Price = strPrices[0];
                    _Price = strPrices.length > 1 ? strPrices[1] : "0";
                    Coord_Lat = object.getString("Coord_Lat");
                    Coord_Long = object.getString("Coord_Long");
                    TourCode = object.getString("TourCode");
                    Category = object.getString("Category");
                    TourDateTime = object.getString("TourDateTime");
                    Genre = object.getString("Genre");
                    bReservation = object.getString("bReservation");
                    Rating = object.getDouble("Rating");

                    CommentCount = object.getString("CommentCount");

                    // HAS_IMAGE_FILES reflects only the row parsed last; a row without an
                    // imageFiles array throws and marks the JSON invalid.
                    JSONArray imageFiles = object.getJSONArray("imageFiles");
                    if (imageFiles.length() > 0) {
                        Variables.HAS_IMAGE_FILES = true;
                    } else {
                        Variables.HAS_IMAGE_FILES = false;
                    }

                    // Reset to the gallery base on every row so suffixes don't pile up; only the
                    // first video's "VF" is appended, and with no videos the base alone remains.
                    Variables.URL_VIDEO = "http://agency.example/Content/Upload/Images/Gallery/";
                    JSONArray videoFiles = object.getJSONArray("videoFiles");
                    if (videoFiles.length() > 0) {
                        JSONObject VF = videoFiles.getJSONObject(0);
                        Variables.URL_VIDEO += VF.getString("VF");
                    }

                    Log.i("URL VIDEO WHAT TO DO", Variables.URL_VIDEO);
                    neYapabilirimInfoDataArrayList.add(new NeYapabilirimInfoData(
                            Ix, Header, ShortDesc, Region, Price, "", "",
                            TourCode, TourDateTime, Genre, Description,
                            PictureUrl_Medium, Coord_Lat, Coord_Long,
                            bReservation, Rating));
                }
            } else {
                Variables.IS_VALID_JSON = false;
            }
        } catch (JSONException e) {
            Variables.IS_VALID_JSON = false;
        }

    }
}
