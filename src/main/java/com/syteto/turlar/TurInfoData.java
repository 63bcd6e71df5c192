/*
 * Holds one tour record as plain mutable fields, filled by a single constructor call and then read
 * or changed through matching getters and setters. Most values are kept as text, including price
 * and coordinates; only the rating is a double and the like state a boolean. No setter checks its
 * input, so null or empty strings pass straight through.
 */
package com.syteto.turlar;

public class TurInfoData {

    private String   Ix;
    private String   Header;
    private String   ShortDesc;
    private String   Region;
    /**
     * When built by TurInfoParser this holds only the integer part of the price, for example "12"
     * for a price of 12.50.
     */
    private String   Price;
    private String   Capacity;
    private String   Duration;
    private String   TourCode;
    private String   TourDateTime;
    private String   Genre;
    /**
     * TurInfoParser stores 0 here when the source row has no rating.
     */
    private double   Rating;
    /**
     * TurInfoParser stores true here when the source row has no like flag.
     */
    private boolean  IsLike;
    private String   LikeIx;
    /**
     * Kept as text, so callers that need a number must parse it and handle a failure themselves.
     */
    private String   CoordLat;
    private String   CoordLong;
    private String   ResIx;
    private String   TicketSerial;
    private String   TicketNo;
    private String   Description;

    //**********************************************************************************************
    public TurInfoData(String ix, String header, String shortDesc, String region, String price, String description,
                       String capacity, String duration, String tourCode, String tourDateTime, String genre,
                       double rating, boolean isLike, String likeIx, String coordLat, String coordLong,
                       String resIx, String ticketSerial, String ticketNo) {


        // The parameter order differs from the field order. Description is the sixth argument,
        // after price, and capacity and duration come after it, so callers must follow the
        // signature, not the field list. Each argument is stored as given, with no checks.
        Ix            = ix;
        Header        = header;
        ShortDesc     = shortDesc;
        Region        = region;
        Price         = price;
        Capacity      = capacity;
        Duration      = duration;
        TourCode      = tourCode;
        TourDateTime  = tourDateTime;
        Genre         = genre;
        Rating        = rating;
        IsLike        = isLike;
        LikeIx        = likeIx;
        CoordLat      = coordLat;
        CoordLong     = coordLong;
        ResIx         = resIx;
        TicketSerial  = ticketSerial;
        TicketNo      = ticketNo;
        Description   = description;

    }

    //**********************************************************************************************
    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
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

    public String getRegion() {
        return Region;
    }

    public void setRegion(String region) {
        Region = region;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getCapacity() {
        return Capacity;
    }

    public void setCapacity(String capacity) {
        Capacity = capacity;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getTourCode() {
        return TourCode;
    }

    public void setTourCode(String tourCode) {
        TourCode = tourCode;
    }

    public String getTourDateTime() {
        return TourDateTime;
    }

    public void setTourDateTime(String tourDateTime) {
        TourDateTime = tourDateTime;
    }

    public String getGenre() {
        return Genre;
    }

    public void setGenre(String genre) {
        Genre = genre;
    }

    /**
     * Returned exactly as stored; TurInfoAdapter shows no rating, so any rounding is left to the
     * caller.
     */
    public double getRating() {
        return Rating;
    }

    public void setRating(double rating) {
        Rating = rating;
    }

    /**
     * This getter is named isLike and its setter setIsLike, unlike the get/set pairs of the other
     * fields.
     */
    public boolean isLike() {
        return IsLike;
    }

    public void setIsLike(boolean isLike) {
        IsLike = isLike;
    }

    public String getLikeIx() {
        return LikeIx;
    }

    public void setLikeIx(String likeIx) {
        LikeIx = likeIx;
    }

    public String getCoordLat() {
        return CoordLat;
    }

    public void setCoordLat(String coordLat) {
        CoordLat = coordLat;
    }

    public String getCoordLong() {
        return CoordLong;
    }

    public void setCoordLong(String coordLong) {
        CoordLong = coordLong;
    }

    public String getResIx() {
        return ResIx;
    }

    public void setResIx(String resIx) {
        ResIx = resIx;
    }

    public String getTicketSerial() {
        return TicketSerial;
    }

    public void setTicketSerial(String ticketSerial) {
        TicketSerial = ticketSerial;
    }

    public String getTicketNo() {
        return TicketNo;
    }

    public void setTicketNo(String ticketNo) {
        TicketNo = ticketNo;
    }
}
