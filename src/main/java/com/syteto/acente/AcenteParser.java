/*
 * Parses the agency JSON in its constructor and reports the results through side effects. The
 * static fields hold the values of the last parsed row, and the Variables flags IS_VALID_JSON,
 * HAS_IMAGE_FILES and URL_VIDEO tell callers what was found. Each element of the "Table" array
 * also becomes an AcenteData in a list returned by getAcenteDataArrayList. The statics are
 * overwritten for every row, so after several rows only the last row's values remain, and readers
 * must wait until the constructor has returned.
 */
package com.syteto.acente;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.Variables;

public class AcenteParser {
    private JSONObject jsonObject;
    /**
     * Static and shared by all instances. AcenteActivity reads them after parsing, and they keep
     * the previous values whenever a new parse leaves them untouched.
     */
    public static String Ix, Header, ShortDesc, Description, Country, Phone, PictureUrl_Medium
                        ,Coord_Lat, Coord_Long ;

    /**
     * Replaced with a new list on every parse, so rows from earlier responses never carry over.
     */
    private ArrayList<AcenteData> acenteDataArrayList;
    //Constructor
    public AcenteParser(String strJSON) {
        jsonParser(strJSON);
    }

    public ArrayList<AcenteData> getAcenteDataArrayList() {
        return acenteDataArrayList;
    }

    private void jsonParser(final String strJSON) {
        // Starts out true, and any failure below sets it to false. An empty "Table" array leaves
        // it true while the statics keep their earlier values, or stay null on a first parse.
        Variables.IS_VALID_JSON = true;
        try {
            acenteDataArrayList = new ArrayList<AcenteData>();
            jsonObject = new JSONObject(strJSON);
            if (jsonObject.has("Table")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Table");

                for (int i = 0; i < jsonArray.length(); i++) {
                    // For each of the nine text keys, a missing key sets IS_VALID_JSON to false
                    // and stores an empty string. Parsing still continues, so the other fields are
                    // filled and the row is still added.
                    JSONObject objects = jsonArray.getJSONObject(i);
                    //Ix##############################################################################
                    if (objects.has("Ix")) {
                        Ix = objects.getString("Ix");
                    } else {
                        Variables.IS_VALID_JSON = false;
                        Ix = "";
                    }
                    //Header##############################################################################
                    if (objects.has("Header")) {
                        Header = objects.getString("Header");
                    } else {
                        Variables.IS_VALID_JSON = false;
                        Header = "";
                    }
                    //ShortDesc#############################################################################
                    if (objects.has("ShortDesc")) {
                        ShortDesc = objects.getString("ShortDesc");
                    } else {
                        Variables.IS_VALID_JSON = false;
                        ShortDesc = "";
                    }
                    //Description#############################################################################
                    if (objects.has("Description")) {
                        Description = objects.getString("Description");
                    } else {
                        Variables.IS_VALID_JSON = false;
                        Description = "";
                    }
                    //Phone#############################################################################
                    if (objects.has("Phone")) {
                        Phone = objects.getString("Phone");
                    } else {
                        Variables.IS_VALID_JSON = false;
                        Phone = "";
                    }
                    //Country#############################################################################
                    if (objects.has("Country")) {
                        Country = objects.getString("Country");
                    } else {
                        Variables.IS_VALID_JSON = false;
                        Country = "";
                    }
                    //Coord_Lat#############################################################################
                    if (objects.has("Coord_Lat")) {
                        Coord_Lat = objects.getString("Coord_Lat");
                    } else {
                        Variables.IS_VALID_JSON = false;
                        Coord_Lat = "";
                    }
                    //Coord_Long#############################################################################
                    if (objects.has("Coord_Long")) {
                        Coord_Long = objects.getString("Coord_Long");
                    } else {
                        Variables.IS_VALID_JSON = false;
                        Coord_Long = "";
                    }
                    //PictureUrl_Medium#############################################################################
                    if (objects.has("PictureUrl_Medium")) {
                        PictureUrl_Medium = objects.getString("PictureUrl_Medium");
                    } else {
                        Variables.IS_VALID_JSON = false;
                        PictureUrl_Medium = "";
                    }
                    //imageFiles============================================================================
                    JSONArray imageFiles = objects.getJSONArray("imageFiles");
                    // imageFiles and videoFiles are read with getJSONArray, which throws
                    // JSONException when the key is absent. That ends the loop with IS_VALID_JSON
                    // false. HAS_IMAGE_FILES reflects only the last row parsed.
                    if(imageFiles.length()>0){
                        Variables.HAS_IMAGE_FILES = true;
                    }else{
                        Variables.HAS_IMAGE_FILES = false;
                    }
                    //videoFiles============================================================================
                    Variables.URL_VIDEO = "http://tourist-api.example/Content/Upload/Images/Gallery/";
                    // URL_VIDEO was first reset to the bare prefix, so the prefix alone signals
                    // that there is no video. Only the first videoFiles entry counts, and only if
                    // it has a "VF" key, whose value is appended.
                    JSONArray videoFiles = objects.getJSONArray("videoFiles");
                    if(videoFiles.length()>0){
                        JSONObject jsonObjectVF = videoFiles.getJSONObject(0);
                        if (jsonObjectVF.has("VF")) {
                            Variables.URL_VIDEO     = "http://tourist-api.example/Content/Upload/Images/Gallery/"+jsonObjectVF.getString("VF");
                        }
                    }

                    // The row is added only after every key has been handled, so a row that throws
                    // midway is never added.
                    acenteDataArrayList.add(new AcenteData(Ix, Header, ShortDesc, Description, Country, Phone, PictureUrl_Medium,Coord_Lat, Coord_Long));
                }

            } else {
                // A response without a "Table" key is invalid, and the list stays empty.
                Variables.IS_VALID_JSON = false;
            }
        } catch (JSONException e) {
            // Thrown by malformed JSON or by a missing required array. Rows added before the
            // failure stay in the list, but the whole result counts as invalid.
            Variables.IS_VALID_JSON = false;
        }
    }
}
