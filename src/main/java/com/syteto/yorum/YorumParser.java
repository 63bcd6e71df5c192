/*
 * Turns the comments reply into YorumData rows for YorumAdapter and reports validity through
 * Variables.IS_VALID_JSON. Parsing runs in the constructor. The flag is set true first, then
 * cleared when the reply lacks a "Table" key or when any JSONException is thrown.
 */
package com.syteto.yorum;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.Variables;

public class YorumParser {

    private JSONObject jsonObject;
    private String Ix, Comment, Rating, CustomerId, CommentTime, PictureUrl_Small, CommenterName;
    private ArrayList<YorumData> yorumDataArrayList;

    public ArrayList<YorumData> getYorumDataArrayList() {
        return yorumDataArrayList;
    }

    public void setYorumDataArrayList(ArrayList<YorumData> yorumDataArrayList) {
        this.yorumDataArrayList = yorumDataArrayList;
    }

    public YorumParser(String strJSON) {
        jsonParser(strJSON);
    }

    private void jsonParser(String strJSON) {
        Variables.IS_VALID_JSON = true;
        try {
            // Created before parsing, so the getter returns a list even on failure: either empty
            // or holding the entries added before the exception.
            yorumDataArrayList = new ArrayList<>();
            jsonObject = new JSONObject(strJSON);

            if (jsonObject.has("Table")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                // placeholder entry for the header image row
                yorumDataArrayList.add(new YorumData("", "", "3", "", "", "",""));

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject expJsonObject = jsonArray.getJSONObject(i);
                    // getString throws when a key is missing, which ends the loop and clears the
                    // validity flag.
                    Ix = expJsonObject.getString("Ix");
                    Comment = expJsonObject.getString("Comment");
                    Rating = expJsonObject.getString("Rating");
                    CustomerId = expJsonObject.getString("CustomerId");
                    CommentTime = expJsonObject.getString("CommentTime");
                    CommenterName = expJsonObject.getString("CommenterName");

                    // The picture field is always left empty.
                    PictureUrl_Small = "";
                    yorumDataArrayList.add(new YorumData(Ix, Comment, Rating, CustomerId, CommentTime, PictureUrl_Small, CommenterName));
                }
            } else {
                Variables.IS_VALID_JSON = false;
            }
        } catch (JSONException e) {
            Variables.IS_VALID_JSON = false;
        }
    }
}
