/*
 * Holds one row for BilgilerimAdapter as mutable fields: a numeric Rating and seventeen strings,
 * including counts and flags kept as text. The adapter reads HistoryType to choose the row's icon,
 * label and visible views, and for RENTACAR rows reads Rating as a currency code rather than a
 * score. Nothing is checked or converted on the way in.
 */
package com.syteto.bilgilerim;

public class BilgilerimData {

    /**
     * A double; the adapter casts it to float for the rating bar and compares it exactly with 0 to
     * 3 for the currency sign.
     */
    private double Rating;
    /**
     * Compared case-sensitively by the adapter with SHARE, SHARECOMMENT, SHARELIKE, COMMENT,
     * RENTACAR and TOUR; a null value stops the row's binding.
     */
    private String HistoryType;
    private String Ix;
    private String Header;
    /**
     * The adapter reorders the first ten characters as day.month.year, shows shorter values
     * unchanged, and a null value stops binding.
     */
    private String CreateDateTime;
    private String ActivityIx;
    /**
     * The adapter hides the Comment view only for the literal text "null", and treats Description
     * the same way.
     */
    private String Comment;
    /**
     * For RENTACAR rows this text also becomes the price label, with " TL" replaced by a line
     * break.
     */
    private String Description;
    private String bApproved;
    private String PhotoUrl;
    private String ReservationDate;
    /**
     * Counts are kept as text so they go straight to TextView.setText; parse them before any
     * arithmetic.
     */
    private String CommentCount;
    private String LikeCount;
    private String IsLike;
    private String Owner;
    private String PictureUrl_Medium;
    private String TicketSerial;
    private String TourTicketNo;

    /**
     * Takes values by position and most are Strings, so swapping two arguments still compiles and
     * just shows the wrong text; the pictureUrl argument fills PictureUrl_Medium.
     */
    public BilgilerimData(double rating, String historyType, String ix, String header, String createDateTime, String activityIx, String comment, String description, String bApproved, String photoUrl, String reservationDate, String commentCount, String likeCount, String isLike, String owner, String pictureUrl, String ticketSerial,String tourTicketNo) {
        Rating = rating;
        HistoryType = historyType;
        Ix = ix;
        Header = header;
        CreateDateTime = createDateTime;
        ActivityIx = activityIx;
        Comment = comment;
        Description = description;
        this.bApproved = bApproved;
        PhotoUrl = photoUrl;
        ReservationDate = reservationDate;
        CommentCount = commentCount;
        LikeCount = likeCount;
        IsLike = isLike;
        Owner = owner;
        PictureUrl_Medium = pictureUrl;
        TicketSerial=ticketSerial;
        TourTicketNo=tourTicketNo;
    }

    public double getRating() {
        return Rating;
    }

    public void setRating(double rating) {
        Rating = rating;
    }

    public String getHistoryType() {
        return HistoryType;
    }

    public void setHistoryType(String historyType) {
        HistoryType = historyType;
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

    public String getCreateDateTime() {
        return CreateDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        CreateDateTime = createDateTime;
    }

    public String getActivityIx() {
        return ActivityIx;
    }

    public void setActivityIx(String activityIx) {
        ActivityIx = activityIx;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getbApproved() {
        return bApproved;
    }

    public void setbApproved(String bApproved) {
        this.bApproved = bApproved;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getReservationDate() {
        return ReservationDate;
    }

    public void setReservationDate(String reservationDate) {
        ReservationDate = reservationDate;
    }

    public String getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(String commentCount) {
        CommentCount = commentCount;
    }

    public String getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(String likeCount) {
        LikeCount = likeCount;
    }

    public String getIsLike() {
        return IsLike;
    }

    public void setIsLike(String isLike) {
        IsLike = isLike;
    }

    public String getOwner() {
        return Owner;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public String getPictureUrl_Medium() {
        return PictureUrl_Medium;
    }

    /**
     * Writes PictureUrl_Medium, the same field the constructor fills from its pictureUrl argument.
     */
    public void setPictureUrl_Medium(String pictureUrl) {
        PictureUrl_Medium = pictureUrl;
    }

    public String getTicketSerial() {
        return TicketSerial;
    }

    public void setTicketSerial(String ticketSerial) {
        TicketSerial = ticketSerial;
    }

    public String getTourTicketNo() {
        return TourTicketNo;
    }

    public void setTourTicketNo(String tourTicketNo) {
        TourTicketNo = tourTicketNo;
    }
}
