/*
 * Turns a JSON text whose "Table" array holds tour rows into a list of TurInfoData, and hands that
 * list out through getTurInfoDataArrayList. The constructor does all the parsing. Each row is read
 * field by field into public static fields, which are then passed to the TurInfoData constructor,
 * so afterwards those statics hold the last row's values. The shared flag Variables.IS_VALID_JSON
 * starts true and is cleared when the table or any expected key is missing or parsing fails, but a
 * row with a missing key is still kept with a default value. staticJsonParser separately reads a
 * single "Result" string out of a table.
 */
package com.syteto.turlar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.Variables;

public class TurInfoParser {

    /**
     * Used only while parsing; nothing reads it after the constructor.
     */
    private   JSONObject            jsonObject;
    private   ArrayList<TurInfoData> turInfoDataArrayList;

    /**
     * Shared by every instance and overwritten for each row, so after a parse these hold the last
     * row processed, or the row where parsing stopped.
     */
    public static String  Ix;
    public static String  Header;
    public static String  ShortDesc;
    public static String  Description;
    public static String  Region;
    public static String  PictureUrl_Medium;
    public static String  Genre;
    public static String  Category;
    public static String  Price;
    public static String  _Price;
    public static String  Currency;
    public static String  TourCode;
    public static String  ResIx;
    public static String  TourDateTime;
    public static double  Rating;
    public static boolean IsLike;
    public static String  LikeIx;
    public static String  Coord_Lat;
    public static String  Coord_Long;
    public static String  CommentCount;
    public static String  RegionCode;
    public static String  Capacity;
    public static String  Duration;
    public static String  TicketSerial;
    public static String  TicketNo;

    //**********************************************************************************************
    public TurInfoParser(String strJSON) {


        // All work happens here, so the list is ready when the constructor returns, and parsing
        // another text needs a new instance.
        jsonParser(strJSON);
    }

    //**********************************************************************************************
    public ArrayList<TurInfoData> getTurInfoDataArrayList() {

        // Never null after construction, since the list is created before the JSON is read. It may
        // be empty, or hold only the rows parsed before an error.
        return turInfoDataArrayList;
    }

    //**********************************************************************************************
    private void jsonParser(String strJSON) {

        try {

            // Reset first so a flag cleared by an earlier parse does not carry over; every step
            // below can only turn it false.
            Variables.IS_VALID_JSON = true;

            turInfoDataArrayList = new ArrayList<TurInfoData>();
            // Text that is not a JSON object throws JSONException here and reaches the final catch
            // with the list still empty.
            jsonObject = new JSONObject(strJSON);

            if (jsonObject.has("Table")) {


                JSONArray jsonArray = jsonObject.getJSONArray("Table");

                // An empty table adds no rows and marks the data invalid.
                if (jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {


                        JSONObject object = jsonArray.getJSONObject(i);

                        if (object.has("Ix")) {

                            Ix = object.getString("Ix");


                        } else {

                            Ix = "";
                            // A missing key does not skip the row: the value becomes "" and the
                            // row is still added, and only the flag records the gap. The same
                            // pattern repeats for each field below.
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("Header")) {

                            Header = object.getString("Header");


                        } else {

                            Header = "";
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("ShortDesc")) {

                            ShortDesc = object.getString("ShortDesc");


                        } else {

                            ShortDesc = "";
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("Description")) {

                            Description = object.getString("Description");


                        } else {

                            Description = "";
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("Region")) {

                            Region = object.getString("Region");


                        } else {

                            Region = "";
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("PictureUrl_Medium")) {

                            PictureUrl_Medium = object.getString("PictureUrl_Medium");


                        } else {

                            PictureUrl_Medium = "";
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("Price")) {

                            try {

                                // getDouble also accepts a numeric string such as "12.5", while a
                                // value that cannot be read as a number throws and is caught
                                // below.
                                double dPrice = object.getDouble("Price");
                                Price = new DecimalFormat("0.0#########", DecimalFormatSymbols.getInstance(Locale.US)).format(dPrice);

                                // Splits the decimal text into integer and fraction. 150 gives
                                // "150.0", split into "150" and "0"; 12.50 gives "12.5", split
                                // into "12" and "5", so trailing zeros are lost. The pattern
                                // never uses exponent form, so 12000000 gives "12000000.0".
                                String[] strPrices = Price.split("\\.");
                                // Only this integer part reaches TurInfoData, and the fraction
                                // stays in _Price. For example, 12.5 leaves "12" here and "5"
                                // there.
                                Price  = strPrices[0];
                                _Price = strPrices[1];

                            } catch (Exception e) {

                                // A price that is present but not numeric empties both parts
                                // without clearing IS_VALID_JSON, unlike a missing key.
                                Price  = "";
                                _Price = "";
                            }

                        } else {

                            Price = "";
                            _Price = "";
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("TourCode")) {

                            TourCode = object.getString("TourCode");


                        } else {

                            TourCode = "";
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("Category")) {

                            Category = object.getString("Category");


                        } else {

                            Category = "";
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("TourDateTime")) {

                            TourDateTime = object.getString("TourDateTime");


                        } else {

                            TourDateTime = "";
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("Genre")) {

                            Genre = object.getString("Genre");


                        } else {

                            Genre = "";
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("Rating")) {

                            // Unlike the price, a rating that cannot be read as a number is not
                            // caught locally; it ends the whole parse through the outer catch.
                            Rating = object.getDouble("Rating");


                        } else {

                            Rating = 0;
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("IsLike")) {

                            IsLike = object.getBoolean("IsLike");

                        } else {

                            // A missing like flag defaults to true, not false, so such a row
                            // counts as liked.
                            IsLike = true;
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("LikeIx")) {

                            LikeIx = object.getString("LikeIx");


                        } else {

                            LikeIx = "";
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("Coord_Lat")) {

                            Coord_Lat = object.getString("Coord_Lat");


                        } else {

                            Coord_Lat = "";
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("Coord_Long")) {

                            Coord_Long = object.getString("Coord_Long");


                        } else {

                            Coord_Long = "";
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("ResIx")) {

                            ResIx = object.getString("ResIx");


                        } else {

                            ResIx = "";
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("CommentCount")) {

                            CommentCount = object.getString("CommentCount");


                        } else {

                            CommentCount = "";
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("Currency")) {

                            Currency = object.getString("Currency");


                        } else {

                            // Currency defaults to the text "0" rather than "" when missing.
                            Currency = "0";
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("TicketSerial")) {

                            TicketSerial = object.getString("TicketSerial");


                        } else {

                            TicketSerial = "";
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("TicketNo")) {

                            TicketNo = object.getString("TicketNo");


                        } else {

                            TicketNo = "";
                            Variables.IS_VALID_JSON = false;
                        }

                        if (object.has("RegionCode")) {

                            RegionCode = object.getString("RegionCode");


                        } else {

                            RegionCode = "";
                            Variables.IS_VALID_JSON = false;
                        }

                        // imageFiles and videoFiles are read without a has check. A row lacking
                        // either array throws JSONException, which stops the loop and leaves only
                        // the earlier rows, with the flag false. The image array only sets
                        // Variables.HAS_IMAGE_FILES, true when it has at least one entry, and each
                        // row overwrites it.
                        JSONArray imageFiles = object.getJSONArray("imageFiles");

                          // Eger resimlerden en az birtane varsa

                          if (imageFiles.length() > 0)

                              Variables.HAS_IMAGE_FILES = true;

                          else

                              Variables.HAS_IMAGE_FILES = false;

                        // Videolar icin olan koddur.

                        Variables.URL_VIDEO = "http://tours.example/Content/Upload/Images/Gallery/";

                        // Variables.URL_VIDEO was just reset to the gallery base address. If the
                        // first video entry has a "VF" key, the address gets that value appended.
                        // Later entries are ignored, and each row overwrites the result.
                        JSONArray videoFiles = object.getJSONArray("videoFiles");

                        if (videoFiles.length() > 0) {

                            JSONObject VF = videoFiles.getJSONObject(0);

                            if (VF.has("VF")) {

                                Variables.URL_VIDEO =
                                        "http://tours.example/Content/Upload/Images/Gallery/" + VF.getString("VF");
                            }

                        }

                        // The row keeps Price, not _Price, and capacity and duration go in as
                        // empty strings.
                        turInfoDataArrayList.add(
                                new  TurInfoData(Ix, Header, ShortDesc,
                                        Region, Price, Description,
                                        "", "", TourCode,
                                        TourDateTime, Genre, Rating,
                                        IsLike, LikeIx, Coord_Lat,
                                        Coord_Long, ResIx, TicketSerial,
                                        TicketNo));
                    }

                } else {

                    Variables.IS_VALID_JSON = false;
                }

            } else {

                // Without a "Table" key the list stays empty and the data is marked invalid.
                Variables.IS_VALID_JSON = false;
            }

        } catch (JSONException e) {

            // Any JSONException, including one thrown mid-row, stops parsing; rows added before it
            // stay in the list.
            Variables.IS_VALID_JSON = false;
        }

    }

    //**********************************************************************************************
    public static String staticJsonParser(String strJSON) {

        // Stays "" for unparsable text, a missing table or an empty table.
        String result = "";

        try {

            JSONObject jsonObject = new JSONObject(strJSON);
            JSONArray jsonArray = jsonObject.getJSONArray("Table");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject object = jsonArray.getJSONObject(i);
                // Each pass overwrites result, so the last row wins: for rows holding "ok" then
                // "done", the method returns "done".
                result = object.getString("Result");
            }

            return result;

        } catch (JSONException e) {

            // If a later row lacks "Result", getString throws here, and the value from the
            // previous row is returned instead of "".
            return result;
        }
    }
}
