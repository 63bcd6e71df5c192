/*
 * Parses the region-info reply and publishes it mainly through static fields. Each row of the
 * Table array overwrites the public statics, so after parsing they hold the last row. Parsing also
 * writes shared flags in Variables: IS_VALID_JSON, HAS_IMAGE_FILES and URL_VIDEO, which
 * BolgeInfoActivity reads afterwards. All parsing happens in the constructor, and a per-row
 * BolgeInfoData list is kept alongside and exposed through the getter.
 */
package com.syteto.bolge_hakkinda;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.Variables;

public class BolgeInfoParser {
    private JSONObject jsonObject;
    private ArrayList<BolgeInfoData> bolgeInfoDataArrayList;
    /**
     * These statics are shared across instances and threads: they are written by the background
     * task and read on the UI thread once that task completes.
     */
    public static String Ix, Header, ShortDesc, Description, Region, PictureUrl_Medium, PictureUrl_Small, Coord_Lat, Coord_Long;
    public static String Rating, imageFiles, videoFiles, CommentCount;

    public BolgeInfoParser(String jsonStringFromURL) {
        jsonParser(jsonStringFromURL);
    }

    // Getters & Setters
    public ArrayList<BolgeInfoData> getBolgeInfoDataArrayList() {
        // The list is never null after construction, because it is created before the JSON is
        // read. It may be empty, or hold only the rows parsed before a failure.
        return bolgeInfoDataArrayList;
    }

    private void jsonParser(String jsonStringFromURL) {
        try {
            // The flag is set to true first and flipped to false when the Table key is missing or
            // when any JSONException occurs, including one caused by a missing key in a row.
            Variables.IS_VALID_JSON = true;
            // .01 Bolge Info ArrayList
            bolgeInfoDataArrayList = new ArrayList<BolgeInfoData>();

            // .02 JSON Object & Array & Items
            jsonObject = new JSONObject(jsonStringFromURL);
            if (jsonObject.has("Table")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // A row that lacks any of these keys throws and ends the loop, but the statics
                    // already assigned from that row keep their new values.
                    Ix = obj.getString("Ix");
                    Header = obj.getString("Header");
                    ShortDesc = obj.getString("ShortDesc");
                    Description = obj.getString("Description");
                    Region = obj.getString("Region");
                    PictureUrl_Medium = obj.getString("PictureUrl_Medium");
                    PictureUrl_Small = obj.getString("PictureUrl_Small");
                    Coord_Lat = obj.getString("Coord_Lat");
                    Coord_Long = obj.getString("Coord_Long");
                    Rating = obj.getString("Rating");
                    // getString on an array value returns its JSON text, so imageFiles and
                    // videoFiles hold the arrays as strings, for example "[]" when empty.
                    imageFiles = obj.getString("imageFiles");
                    videoFiles = obj.getString("videoFiles");
                    CommentCount = obj.getString("CommentCount");

                    JSONArray imageFilesArray = obj.getJSONArray("imageFiles");
                    if(imageFilesArray.length()>0){
                        Variables.HAS_IMAGE_FILES = true;
                    } else{
                        Variables.HAS_IMAGE_FILES = false;
                    }

                    // Get Video URL
                    Variables.URL_VIDEO = "http://travelguide.example/Content/Upload/Images/Gallery/";
                    // The folder is reset for each row, and only the first entry's VF name is
                    // appended. With an empty array, URL_VIDEO stays at the bare folder, which the
                    // activity treats as meaning no video.
                    JSONArray videoFilesArray = obj.getJSONArray("videoFiles");
                    if(videoFilesArray.length()>0){
                        JSONObject VF = videoFilesArray.getJSONObject(0);
                        Variables.URL_VIDEO = "http://travelguide.example/Content/Upload/Images/Gallery/" + VF.getString("VF");
                    }

                    try {
                        // encode turns spaces into "+" and a literal "+" into "%2B", so the later
                        // replacement only affects former spaces: "my pic.jpg" becomes
                        // "my%20pic.jpg". If encoding throws, the raw value is stored instead.
                        bolgeInfoDataArrayList.add(new BolgeInfoData(Ix, Header, ShortDesc, Description, Region, PictureUrl_Medium, URLEncoder.encode(PictureUrl_Small, "utf-8").replaceAll("\\+", "%20"), Coord_Lat, Coord_Long, Rating, imageFiles, videoFiles));
                    } catch (Exception e) {
                        bolgeInfoDataArrayList.add(new BolgeInfoData(Ix, Header, ShortDesc, Description, Region, PictureUrl_Medium, PictureUrl_Small, Coord_Lat, Coord_Long, Rating, imageFiles, videoFiles));
                    }
                }
            }else{
                Variables.IS_VALID_JSON = false;
            }// End If
        } catch (JSONException e) {
            Variables.IS_VALID_JSON = false;
        }
    }// End jsonParser
}
