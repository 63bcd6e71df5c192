/*
 * Parses tour JSON, an object whose "Table" array holds one entry per tour, into TurlarData rows,
 * all inside the constructor. Success is reported only through the static Variables.IS_VALID_JSON.
 * The flag is set true once the text parses as an object. It turns false if Table is missing, if
 * any entry lacks one of the four keys, or if a JSONException occurs.
 */
package com.syteto.turlar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.Variables;

public class TurlarParser {

    /**
     * Scratch values for the entry being read, overwritten on each pass of the loop.
     */
    private String Ix;
    private String Header;
    private String ShortDesc;
    private ArrayList<TurlarData> turlarDataArrayList;

    private JSONObject jsonObject;
    private String Category;

    public TurlarParser(String strJSON) {
        jsonParser(strJSON);
    }

    public ArrayList<TurlarData> getTurlarDataArrayList() {
        return turlarDataArrayList;
    }

    private void jsonParser(String strJSON) {

        try {
            // Created first, so the getter returns an empty list rather than null when parsing
            // fails.
            turlarDataArrayList = new ArrayList<>();
            jsonObject = new JSONObject(strJSON);
            Variables.IS_VALID_JSON = true;

            if (jsonObject.has("Table")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.getJSONObject(i);

                    if (temp.has("Ix")) {
                        // getString converts a numeric value to text, so an Ix of 1 is stored as
                        // "1".
                        Ix = temp.getString("Ix");
                    } else {
                        Variables.IS_VALID_JSON = false;
                        Ix = "";
                    }

                    if (temp.has("Header")) {
                        Header = temp.getString("Header");
                    } else {
                        Variables.IS_VALID_JSON = false;
                        Header = "";
                    }

                    if (temp.has("ShortDesc")) {
                        ShortDesc = temp.getString("ShortDesc");
                    } else {
                        Variables.IS_VALID_JSON = false;
                        ShortDesc = "";
                    }

                    if (temp.has("Category")) {
                        Category = temp.getString("Category");
                    } else {
                        Variables.IS_VALID_JSON = false;
                        Category = "";
                    }
                    // An entry with missing keys is still added, with empty strings in those
                    // fields.
                    turlarDataArrayList.add(new TurlarData(Ix, Header, ShortDesc, Category));
                }

            } else {
                Variables.IS_VALID_JSON = false;
            }

        } catch (JSONException e) {
            Variables.IS_VALID_JSON = false;
        }

    }
}
