/*
 * Turns a JSON response text into a list of BolgelerData as soon as it is constructed, and callers
 * then read the list through the getter. The response must hold a "Table" array whose objects
 * carry Ix, Header, ShortDesc and PictureUrl_Small. Validity is reported through the shared static
 * Variables.IS_VALID_JSON rather than an exception. The flag is set true at the start of each
 * parse and false when the array or any key is missing or the text is not valid JSON.
 */
package com.syteto.bolge_hakkinda;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.Variables;

public class BolgelerParser {
    private JSONObject jsonObject;
    private ArrayList<BolgelerData> bolgelerDataArrayList;
    /**
     * These are kept across loop iterations, so an item lacking a key reuses the previous item's
     * value, or null for the first item.
     */
    private String Ix, Header, ShortDesc, PictureUrl_Small;

    public BolgelerParser(String strJSON) {
        jsonParser(strJSON);
    }

    public ArrayList<BolgelerData> getBolgelerDataArrayList() {
        return bolgelerDataArrayList;
    }

    private void jsonParser(String strJSON) {
        try {
            Variables.IS_VALID_JSON = true;
            // Created before parsing, so the getter returns a list, possibly empty or partial,
            // even after a JSONException.
            bolgelerDataArrayList = new ArrayList<>();
            jsonObject = new JSONObject(strJSON);

            if (jsonObject.has("Table")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Table");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // A missing key marks the whole response invalid, but the item is still added.
                    if (object.has("Ix")) {
                        Ix = object.getString("Ix");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }

                    if (object.has("Header")) {
                        Header = object.getString("Header");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }

                    if (object.has("ShortDesc")) {
                        ShortDesc = object.getString("ShortDesc");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }

                    if (object.has("PictureUrl_Small")) {
                        PictureUrl_Small = object.getString("PictureUrl_Small");
                    } else {
                        Variables.IS_VALID_JSON = false;
                    }

                    //resim adini URL icin encode ediyoruz, bosluklar %20 oluyor
                    try {
                        // A plus sign in the name is first encoded as %2B, so the replace changes
                        // only encoded spaces. For example, "sea view+1.jpg" becomes
                        // "sea+view%2B1.jpg" and then "sea%20view%2B1.jpg".
                        bolgelerDataArrayList.add(new BolgelerData(Ix, Header, ShortDesc, URLEncoder.encode(PictureUrl_Small, "utf-8").replaceAll("\\+", "%20")));
                    } catch (Exception e) {
                        // Reached when encoding throws, for example on a null name, and the raw
                        // name is stored instead.
                        bolgelerDataArrayList.add(new BolgelerData(Ix, Header, ShortDesc, PictureUrl_Small));
                    }
                }
            } else {
                Variables.IS_VALID_JSON = false;
            }
        } catch (JSONException e) {
            // An error stops the loop, and items added before it stay in the list.
            Variables.IS_VALID_JSON = false;
        }
    }
}
