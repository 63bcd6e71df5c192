/*
 * Holds one region record as twelve strings, set through the constructor and read or replaced
 * through plain getters and setters, with no checks or conversion. BolgeInfoParser builds one
 * instance per row of the JSON Table array. In those instances, imageFiles and videoFiles hold the
 * JSON text of those arrays, and PictureUrl_Small is already URL-encoded whenever encoding
 * succeeded.
 */
package com.syteto.bolge_hakkinda;

// For Bolge Info
public class BolgeInfoData {
    // Will be used to populate ArrayList Entry
    private String Ix, Header, ShortDesc, Description, Region,
            PictureUrl_Medium, PictureUrl_Small,
            Coord_Lat, Coord_Long, Rating,
            imageFiles, videoFiles;


    // Constructor
    public BolgeInfoData(String ix, String header, String shortDesc, String description, String region, String pictureUrl_Medium, String pictureUrl_Small, String coord_Lat, String coord_Long, String rating, String imageFiles, String videoFiles) {
        // Values are stored exactly as given, so null stays null. Ratings and coordinates keep the
        // server's text form, which may use a decimal comma.
        Ix = ix;
        Header = header;
        ShortDesc = shortDesc;
        Description = description;
        Region = region;
        PictureUrl_Medium = pictureUrl_Medium;
        PictureUrl_Small = pictureUrl_Small;
        Coord_Lat = coord_Lat;
        Coord_Long = coord_Long;
        Rating = rating;
        // The this. prefix is needed here because the lowercase field names match the parameter
        // names, while the capitalized fields above differ in case from their parameters.
        this.imageFiles = imageFiles;
        this.videoFiles = videoFiles;
    }

    // Getter & Setter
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

    public String getRegion() {
        return Region;
    }

    public void setRegion(String region) {
        Region = region;
    }

    public String getPictureUrl_Medium() {
        return PictureUrl_Medium;
    }

    public void setPictureUrl_Medium(String pictureUrl_Medium) {
        PictureUrl_Medium = pictureUrl_Medium;
    }

    public String getPictureUrl_Small() {
        return PictureUrl_Small;
    }

    public void setPictureUrl_Small(String pictureUrl_Small) {
        PictureUrl_Small = pictureUrl_Small;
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

    public String getRating() {
        return Rating;
    }

    public void setRating(String rating) {
        Rating = rating;
    }

    public String getImageFiles() {
        return imageFiles;
    }

    public void setImageFiles(String imageFiles) {
        this.imageFiles = imageFiles;
    }

    public String getVideoFiles() {
        return videoFiles;
    }

    public void setVideoFiles(String videoFiles) {
        this.videoFiles = videoFiles;
    }
}
