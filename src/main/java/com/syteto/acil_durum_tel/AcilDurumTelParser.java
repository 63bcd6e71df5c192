/*
 * Parses an emergency contacts JSON response into AcilDurumTelData objects when it is constructed,
 * and reports success through the static Variables.IS_VALID_JSON flag rather than by throwing. The
 * expected shape is an object with a non-empty "Table" array whose elements carry Ix, Header,
 * Phone, Address and Type strings. Callers read the result with getAcilDurumTelDataArrayList and
 * then check the flag.
 */
package com.syteto.acil_durum_tel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.Variables;

public class AcilDurumTelParser
{
    private JSONObject jsonObject;

    private ArrayList<AcilDurumTelData> acilDurumTelDataArrayList;
    /**
     * Never null after construction: the list is created before any parsing, so a failure gives an
     * empty or partial list.
     */
    public ArrayList<AcilDurumTelData> getAcilDurumTelDataArrayList()
    {
        return acilDurumTelDataArrayList;
    }

    /**
     * These per-record values are fields kept across loop iterations, so an element missing a key
     * reuses the previous element's value for that key while the flag turns false.
     */
    private String Ix;
    private String Header;
    private String Phone;
    private String Address;
    private String Type;

    public AcilDurumTelParser(String strJSON)
    {
        jsonParser(strJSON);
    }

    private void jsonParser(String strJSON)
    {
        try
        {
            // The flag starts true; any missing array, empty array, missing field or JSONException
            // sets it false.
            Variables.IS_VALID_JSON = true;

            acilDurumTelDataArrayList = new ArrayList<>();
            // Throws JSONException when the text is not a JSON object; the catch turns that into a
            // false flag and an empty list.
            jsonObject = new JSONObject(strJSON);

            if(jsonObject.has("Table"))
            {
                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                if(jsonArray.length() > 0)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        if(obj.has("Ix"))
                            Ix = obj.getString("Ix");
                        else
                            Variables.IS_VALID_JSON = false;

                        if(obj.has("Header"))
                            Header = obj.getString("Header");
                        else
                            Variables.IS_VALID_JSON = false;

                        if(obj.has("Phone"))
                            Phone = obj.getString("Phone");
                        else
                            Variables.IS_VALID_JSON = false;

                        if(obj.has("Address"))
                            Address = obj.getString("Address");
                        else
                            Variables.IS_VALID_JSON = false;

                        if(obj.has("Type"))
                            Type = obj.getString("Type");
                        else
                            Variables.IS_VALID_JSON = false;

                        // Each element is added even when fields are missing, so the list length
                        // matches the array length unless a JSONException stops the loop partway
                        // through.
                        acilDurumTelDataArrayList.add(new AcilDurumTelData(Ix, Header, Phone, Address, Type));
                    }
                }
                else
                    Variables.IS_VALID_JSON = false;
            }
            else
                Variables.IS_VALID_JSON = false;
        }
        catch (JSONException ex) {
            Variables.IS_VALID_JSON = false;
        }

    }
}
