/*
 * Turns a JSON response string into a list of BilgilerimData rows and reports success through the
 * shared static flag Variables.IS_VALID_JSON. The constructor runs the whole parse at once, so the
 * list is ready as soon as the object exists and the getter only hands it back. Each element of
 * the "Table" array is read key by key into the scratch fields below, and those fields feed one
 * BilgilerimData constructor call per row. A missing key, a missing "Table" or a JSONException
 * clears the flag instead of throwing to the caller.
 */
package com.syteto.bilgilerim;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.Variables;

public class BilgilerimParser {
    /**
     * Created before the string is parsed, so it is never null after construction, even when
     * parsing fails. On a JSONException it keeps the rows that were added before the error.
     */
    private ArrayList<BilgilerimData> bilgilerimDataArrayList;
    private JSONObject jsonObject;

    /**
     * These scratch fields hold the current row and are reused for every row. When a row lacks a
     * key, its field keeps the value read from the previous row, or its default (0 or null) for
     * the first row.
     */
    private double Rating;
    private String HistoryType;
    private String Ix;
    private String Header;
    private String CreateDateTime;
    private String ActivityIx;
    private String Comment;
    private String Description;
    private String bApproved;
    private String PhotoUrl;
    private String ReservationDate;
    private String CommentCount;
    private String LikeCount;
    private String IsLike;
    private String Owner;
    private String PictureUrl_Medium;
    private String TicketSerial;
    private String TourTicketNo;

    public BilgilerimParser(String strJSON) {
        jsonParser(strJSON);
    }

    public ArrayList<BilgilerimData> getBilgilerimDataArrayList() {
        return this.bilgilerimDataArrayList;
    }

    /**
     * The flag is set true at the start and only cleared afterwards, so it ends false if any row
     * missed any key. Example: {"Table":[]} gives an empty list with the flag true, while {} gives
     * an empty list with the flag false.
     */
    private void jsonParser(String strJSON) {
        try {
            Variables.IS_VALID_JSON = true;
            bilgilerimDataArrayList = new ArrayList<>();
            jsonObject = new JSONObject(strJSON);

            if (jsonObject.has("Table")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // each row is read into a local, the root object stays in the field
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    if (jsonObject.has("Rating")) {
                        // A JSON null reads back from getString as the text "null", while getDouble
                        // would throw on it, so null maps to a rating of 0.
                        if (!"null".equals(jsonObject.getString("Rating")))
                            Rating = jsonObject.getDouble("Rating");
                        else
                            Rating = 0;
                    } else
                        Variables.IS_VALID_JSON = false;

                    if (jsonObject.has("HistoryType")) {
                        // Only this value is trimmed; the other strings are stored exactly as
                        // getString returns them.
                        HistoryType = jsonObject.getString("HistoryType").trim();
                    } else
                        Variables.IS_VALID_JSON = false;

                    if (jsonObject.has("Ix"))
                        Ix = jsonObject.getString("Ix");
                    else
                        Variables.IS_VALID_JSON = false;

                    if (jsonObject.has("Header"))
                        Header = jsonObject.getString("Header");
                    else
                        Variables.IS_VALID_JSON = false;

                    if (jsonObject.has("CreateDateTime"))
                        CreateDateTime = jsonObject.getString("CreateDateTime");
                    else
                        Variables.IS_VALID_JSON = false;

                    if (jsonObject.has("ActivityIx"))
                        ActivityIx = jsonObject.getString("ActivityIx");
                    else
                        Variables.IS_VALID_JSON = false;

                    if (jsonObject.has("Comment"))
                        Comment = jsonObject.getString("Comment");
                    else
                        Variables.IS_VALID_JSON = false;

                    if (jsonObject.has("Description"))
                        Description = jsonObject.getString("Description");
                    else
                        Variables.IS_VALID_JSON = false;

                    if (jsonObject.has("bApproved"))
                        bApproved = jsonObject.getString("bApproved");
                    else
                        Variables.IS_VALID_JSON = false;

                    if (jsonObject.has("PhotoUrl"))
                        PhotoUrl = jsonObject.getString("PhotoUrl");
                    else
                        Variables.IS_VALID_JSON = false;

                    if (jsonObject.has("ReservationDate"))
                        ReservationDate = jsonObject.getString("ReservationDate");
                    else
                        Variables.IS_VALID_JSON = false;

                    if (jsonObject.has("CommentCount"))
                        CommentCount = jsonObject.getString("CommentCount");
                    else
                        Variables.IS_VALID_JSON = false;

                    if (jsonObject.has("LikeCount"))
                        LikeCount = jsonObject.getString("LikeCount");
                    else
                        Variables.IS_VALID_JSON = false;

                    if (jsonObject.has("IsLike"))
                        IsLike = jsonObject.getString("IsLike");
                    else
                        Variables.IS_VALID_JSON = false;

                    if (jsonObject.has("Owner"))
                        Owner = jsonObject.getString("Owner");
                    else
                        Variables.IS_VALID_JSON = false;

                    if (jsonObject.has("PictureUrl_Medium"))
                        PictureUrl_Medium = jsonObject.getString("PictureUrl_Medium");
                    else
                        Variables.IS_VALID_JSON = false;

                    // The serial is never read from the JSON, so every row gets an empty string
                    // here.
                    TicketSerial = "";
                    if (jsonObject.has("TourTicketNo"))
                        TourTicketNo = jsonObject.getString("TourTicketNo");
                    else
                        Variables.IS_VALID_JSON = false;

                    // A row is added even when keys were missing, so without an exception the list
                    // holds one entry per array element.
                    bilgilerimDataArrayList.add(new BilgilerimData(Rating, HistoryType, Ix, Header, CreateDateTime, ActivityIx, Comment, Description, bApproved,
                            PhotoUrl, ReservationDate, CommentCount, LikeCount, IsLike, Owner, PictureUrl_Medium, TicketSerial, TourTicketNo));
                }
            } else
                Variables.IS_VALID_JSON = false;
        } catch (JSONException e) {
            // Reached when the text is not a JSON object, an array element is not an object, or
            // Rating is neither null nor numeric. Rows already added stay in the list.
            Variables.IS_VALID_JSON = false;
            Log.i("BILGILERIM JSON EX", e.toString());
        }
    }
}
