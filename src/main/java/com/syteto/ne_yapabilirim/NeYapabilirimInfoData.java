/*
 * Holds one entry's details as private strings plus a numeric rating, all set once through the
 * constructor with no accessors shown.
 */
package com.syteto.ne_yapabilirim;

public class NeYapabilirimInfoData {
    private String Ix;
    private String Header;
    private String ShortDesc;
    private String Region;
    private String Price;
    private String Capacity;
    private String Duration;
    private String TourCode;
    private String TourDateTime;
    private String Genre;
    private String Description;
    private String PictureUrl_Medium;
    private String Coord_Lat;
    private String Coord_Long;
    /**
     * Rating is the only numeric field; coordinates and price stay as unparsed strings.
     */
    private double Rating;
    private String bReservation;

    /**
     * The last two parameters are bReservation then rating, an order that differs from the field
     * declarations, so callers must pass them in this order.
     */
    public NeYapabilirimInfoData(String ix, String header, String shortDesc, String region, String price, String capacity, String duration, String tourCode, String tourDateTime, String genre, String description, String pictureUrl_Medium, String coord_Lat, String coord_Long, String bReservation, double rating) {
        Ix = ix;
        Header = header;
        ShortDesc = shortDesc;
        Region = region;
        Price = price;
        Capacity = capacity;
        Duration = duration;
        TourCode = tourCode;
        TourDateTime = tourDateTime;
        Genre = genre;
        Description = description;
        PictureUrl_Medium = pictureUrl_Medium;
        Coord_Lat = coord_Lat;
        Coord_Long = coord_Long;
        this.bReservation = bReservation;
        Rating = rating;
    }
}
