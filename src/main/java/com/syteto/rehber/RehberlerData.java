/*
 * Holds one guide row as eight strings that are set by the constructor and read by
 * RehberlerAdapter. Every value stays text, so coordinates are parsed only when the map action
 * runs.
 */
package com.syteto.rehber;

public class RehberlerData {

    /**
     * Written to a row's text view and read back into Variables.GUIDE_IX when the header or
     * message area is tapped.
     */
    private String Ix;
    private String Name;
    private String ePosta;
    /**
     * Used by the call action and copied to Variables.GUIDE_PHONE before the info screen opens.
     */
    private String Phone;
    private String PictureUrl_Medium;
    /**
     * The adapter replaces ',' with '.' before parsing this value, and falls back to 0.0 when
     * parsing fails.
     */
    private String Coord_Lat;
    private String Coord_Long;
    /**
     * Shown in the row and passed on as Variables.MESSAGE_CUSTOMER_ID when a message is started.
     */
    private String GuideId;

    /**
     * The adapter appends pictureUrl_Medium to the medium image path. All eight arguments are
     * strings, so swapped positions still compile.
     */
    public RehberlerData(String ix, String name, String ePosta, String phone, String pictureUrl_Medium, String coord_Lat, String coord_Long, String guideId) {
        Ix = ix;
        Name = name;
        this.ePosta = ePosta;
        Phone = phone;
        PictureUrl_Medium = pictureUrl_Medium;
        Coord_Lat = coord_Lat;
        Coord_Long = coord_Long;
        GuideId = guideId;
    }

    public String getIx() {
        return Ix;
    }

    public void setIx(String ix) {
        Ix = ix;
    }

    public String getePosta() {
        return ePosta;
    }

    public void setePosta(String ePosta) {
        this.ePosta = ePosta;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getPictureUrl_Medium() {
        return PictureUrl_Medium;
    }

    public void setPictureUrl_Medium(String pictureUrl_Medium) {
        PictureUrl_Medium = pictureUrl_Medium;
    }

    public String getCoord_Lat() {
        return Coord_Lat;
    }

    public void setCoord_Lat(String coord_Lat) {
        Coord_Lat = coord_Lat;
    }

    public String getCoord_Long() {
        return Coord_Long;
    }

    public void setCoord_Long(String coord_Long) {
        Coord_Long = coord_Long;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getGuideId() {
        return GuideId;
    }

    public void setGuideId(String guideId) {
        GuideId = guideId;
    }
}
