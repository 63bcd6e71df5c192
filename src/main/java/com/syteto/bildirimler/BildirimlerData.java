/*
 * Holds one record as four mutable values: an Ix string, a creation date-time kept as raw text, a
 * text and a read flag; BildirimlerParser creates one per element of the JSON "Table" array.
 */
package com.syteto.bildirimler;

public class BildirimlerData {

    private String Ix;
    private String CreateDateTime;
    private String Text;
    private boolean IsRead;

    public BildirimlerData(String ix, String createDateTime, String text, boolean isRead) {
        Ix = ix;
        CreateDateTime = createDateTime;
        Text = text;
        IsRead = isRead;
    }

    public String getIx() {
        return Ix;
    }

    public void setIx(String ix) {
        Ix = ix;
    }

    public String getCreateDateTime() {
        return CreateDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        CreateDateTime = createDateTime;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    /**
     * The getter is named isRead, so the read flag pairs isRead with setIsRead rather than
     * matching getter and setter names.
     */
    public boolean isRead() {
        return IsRead;
    }

    public void setIsRead(boolean isRead) {
        IsRead = isRead;
    }
}
