/*
 * Holds one comment's seven fields exactly as received, all as strings. YorumParser builds one per
 * reply entry plus a header placeholder, and YorumAdapter reads them through the getters.
 */
package com.syteto.yorum;

public class YorumData {

    /**
     * Nothing is checked here. The adapter needs Rating to be numeric, CommentTime to have at
     * least 16 characters and CustomerId to be non-null for its owner comparison.
     */
    private String Ix, Comment, Rating, CustomerId, CommentTime, PictureUrl_Small, CommenterName;

    public YorumData(String ix, String comment, String rating, String customerId, String commentTime, String pictureUrl_Small, String commenterName) {
        Ix = ix;
        Comment = comment;
        Rating = rating;
        CustomerId = customerId;
        CommentTime = commentTime;
        PictureUrl_Small = pictureUrl_Small;
        CommenterName = commenterName;
    }

    public String getIx() {
        return Ix;
    }

    public void setIx(String ix) {
        Ix = ix;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getRating() {
        return Rating;
    }

    public void setRating(String rating) {
        Rating = rating;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public String getCommentTime() {
        return CommentTime;
    }

    public void setCommentTime(String commentTime) {
        CommentTime = commentTime;
    }

    public String getPictureUrl_Small() {
        return PictureUrl_Small;
    }

    public void setPictureUrl_Small(String pictureUrl_Small) {
        PictureUrl_Small = pictureUrl_Small;
    }

    public String getCommenterName() {
        return CommenterName;
    }

    public void setCommenterName(String commenterName) {
        CommenterName = commenterName;
    }
}
