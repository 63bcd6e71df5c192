/*
 * Parses a JSON response into a list of NeYapabilirimData, one per element of the "Table" array,
 * reading Ix, Header, ShortDesc, Category and IsTour from each. Parsing happens in the constructor
 * and its outcome is reported only through the static Variables.IS_VALID_JSON flag: it is set
 * false when "Table" is absent, when a row lacks a key, or when IsTour is neither a boolean nor
 * "true"/"false" text, and the list then keeps only the rows read before the failure.
 */
package com.syteto.ne_yapabilirim;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.Variables;

public class NeYapabilirimParser {

    private ArrayList<NeYapabilirimData> neYapabilirimDataArrayList;
    private JSONObject jsonObject;
    /**
     * Scratch values reused per row; only the list keeps results.
     */
    private String Ix, Header, ShortDesc, Category;
    private boolean IsTour;

    public NeYapabilirimParser(String strJSON) {
        jsonParser(strJSON);
    }

    public ArrayList<NeYapabilirimData> getNeYapabilirimDataArrayList() {
        return neYapabilirimDataArrayList;
    }

    private void jsonParser(String strJSON) {
        Variables.IS_VALID_JSON = true;
        try {
            neYapabilirimDataArrayList = new ArrayList<NeYapabilirimData>();
            jsonObject = new JSONObject(strJSON);
            if (jsonObject.has("Table")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Ix = object.getString("Ix");
                    Header = object.getString("Header");
                    ShortDesc = object.getString("ShortDesc");
                    Category = object.getString("Category");
                    IsTour = object.getBoolean("IsTour");
                    neYapabilirimDataArrayList.add(new NeYapabilirimData(Ix,
                            Header, ShortDesc, Category, IsTour));
                }
            } else {
                Variables.IS_VALID_JSON = false;
            }

        } catch (JSONException e) {
            Variables.IS_VALID_JSON = false;
        }
    }
}
