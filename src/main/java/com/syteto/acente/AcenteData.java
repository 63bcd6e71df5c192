/*
 * Holds one agency record as nine strings, all set by the constructor and each with a getter and a
 * setter. No value is checked or converted, so coordinates stay text and missing fields arrive as
 * the empty strings AcenteParser puts in their place.
 */
package com.syteto.acente;

public class AcenteData {
    private String Ix;
    private String Header;
    private String ShortDesc;
    private String Description;
    private String Country;
    private String Phone;
    private String PictureUrl_Medium;
    /**
     * Coordinates are kept as text; only AcenteActivity turns them into numbers, and it reads them
     * from the parser's statics rather than from this class.
     */
    private String Coord_Lat;
    private String Coord_Long;

    /**
     * All parameters are String, so swapping two arguments, such as the two coordinates, still
     * compiles; AcenteParser passes them in exactly this order.
     */
    public AcenteData(String Ix,  String Header
            , String ShortDesc, String Description, String Country, String Phone
            , String PictureUrl_Medium, String Coord_Lat, String Coord_Long
            ) {

        this.Ix = Ix;
        this.Header = Header;
        this.ShortDesc = ShortDesc;
        this.Description = Description;
        this.Country = Country;
        this.Phone = Phone;
        this.PictureUrl_Medium = PictureUrl_Medium;
        this.Coord_Lat = Coord_Lat;
        this.Coord_Long = Coord_Long;
    }

    public String getIx() {
        return Ix;
    }

    public void setIx(String ix) {
        Ix = ix;
    }

    public String getHeader() {
        return Header;
    }

    public void setHeader(String header) {
        Header = header;
    }

    public String getShortDesc() {
        return ShortDesc;
    }

    public void setShortDesc(String shortDesc) {
        ShortDesc = shortDesc;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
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
}
