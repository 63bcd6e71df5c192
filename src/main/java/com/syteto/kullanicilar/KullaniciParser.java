/*
 * Turns a JSON text holding a Table array of row objects into a list of KullaniciData, one per
 * row. It reports validity through the shared static Variables.IS_VALID_JSON. The constructor
 * parses at once; read the result with getKullaniciDataArrayList and check the flag right after
 * constructing, since the next parser resets it. The flag starts true and is cleared when Table is
 * missing or empty, when any row lacks one of the eleven keys read, or when any exception occurs.
 * Rows read before an exception stay in the list.
 */
package com.syteto.kullanicilar;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.Variables;

public class KullaniciParser {

    private JSONObject jsonObject;
    private ArrayList<KullaniciData> kullaniciDataArrayList;
    /**
     * Scratch values for the row being read, passed to the KullaniciData constructor.
     */
    private String Turop, TuropAdi, Voucher, Sira, Unvan,
            Adi, Yasi, Milliyet, MilliyetAdi, MosNo, TvCustNo, GuideId;

    public KullaniciParser(String jsonStr){
        jsonParser(jsonStr);
    }

    private void jsonParser(String jsonStr){
        try{
            Variables.IS_VALID_JSON = true;
            // The list is created before any parsing step can throw, so the getter returns an
            // empty list rather than null when the text is malformed.
            kullaniciDataArrayList = new ArrayList<KullaniciData>();
            // Text that is not a JSON object throws here. The catch below then clears the flag and
            // leaves the list empty.
            jsonObject = new JSONObject(jsonStr);

            if(jsonObject.has("Table")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Table");
                // An empty Table clears the flag even though the resulting empty list is
                // consistent.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject listJsonObject = jsonArray.getJSONObject(i);
                        // Resetting on each row keeps a missing key from inheriting the previous
                        // row's value. For example, a second row without Voucher gets "" rather
                        // than the first row's voucher.
                        Turop = TuropAdi = Voucher = Sira = Unvan = Adi = Yasi = Milliyet = MilliyetAdi = MosNo = TvCustNo = "";

                        // A missing key only clears the flag; the row is still added, with that field empty.
                        if (listJsonObject.has("Turop")) {
                            // getString returns numbers as their text, so numeric JSON values are
                            // accepted here.
                            Turop = listJsonObject.getString("Turop");
                        } else
                            Variables.IS_VALID_JSON = false;

                        if (listJsonObject.has("TuropAdi")) {
                            TuropAdi = listJsonObject.getString("TuropAdi");
                        } else
                            Variables.IS_VALID_JSON = false;

                        if (listJsonObject.has("Voucher")) {
                            Voucher = listJsonObject.getString("Voucher");
                        } else
                            Variables.IS_VALID_JSON = false;

                        if (listJsonObject.has("Sira")) {
                            Sira = listJsonObject.getString("Sira");
                        } else
                            Variables.IS_VALID_JSON = false;

                        if (listJsonObject.has("Unvan")) {
                            Unvan = listJsonObject.getString("Unvan");
                        } else
                            Variables.IS_VALID_JSON = false;


                        if (listJsonObject.has("Adi")) {
                            Adi = listJsonObject.getString("Adi");
                        } else
                            Variables.IS_VALID_JSON = false;

                        if (listJsonObject.has("Yasi")) {
                            Yasi = listJsonObject.getString("Yasi");
                        } else
                            Variables.IS_VALID_JSON = false;

                        if (listJsonObject.has("Milliyet")) {
                            Milliyet = listJsonObject.getString("Milliyet");
                        } else
                            Variables.IS_VALID_JSON = false;

                        if (listJsonObject.has("MilliyetAdi")) {
                            MilliyetAdi = listJsonObject.getString("MilliyetAdi");
                        } else
                            Variables.IS_VALID_JSON = false;

                        // The JSON key read is MusNo, and its value goes into MosNo.
                        if (listJsonObject.has("MusNo")) {
                            MosNo = listJsonObject.getString("MusNo");
                        } else
                            Variables.IS_VALID_JSON = false;

                        if (listJsonObject.has("TvCustNo")) {
                            TvCustNo = listJsonObject.getString("TvCustNo");
                        } else
                            Variables.IS_VALID_JSON = false;


                        kullaniciDataArrayList.add(new KullaniciData(
                                        Turop, TuropAdi, Voucher, Sira, Unvan,
                                        Adi, Yasi, Milliyet, MilliyetAdi,
                                        MosNo, TvCustNo, GuideId
                                )
                        );
                    }
                } else
                    Variables.IS_VALID_JSON = false;
            } else
                Variables.IS_VALID_JSON = false;

        } catch (Exception e){
            Log.e("EXCEPTION_KULLANICI_PRS", e.toString());
            Variables.IS_VALID_JSON = false;
        }
    }

    /**
     * Never null once the constructor has run. It is empty when Table is missing or empty, or when
     * the text fails to parse.
     */
    public ArrayList<KullaniciData> getKullaniciDataArrayList(){
        return this.kullaniciDataArrayList;
    }
}
