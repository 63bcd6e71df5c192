/*
 * Holds one region row, which BolgelerParser builds and BolgelerAdapter reads: an index, a header,
 * a short description and the small picture's file name. The parser URL-encodes the file name
 * whenever encoding succeeds. Values are plain strings with no checks, so null or the text "null"
 * pass through unchanged.
 */
package com.syteto.bolge_hakkinda;

public class BolgelerData {

    private String Ix;
    private String Header;
    private String ShortDesc;
    private String PictureUrl_Small;
    private String Rating;

    public BolgelerData(String Ix, String Header, String ShortDesc, String PictureUrl_Small) {
        this.Ix = Ix;
        this.Header = Header;
        this.ShortDesc = ShortDesc;
        this.PictureUrl_Small = PictureUrl_Small;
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

    public String getPictureUrl_Small() {
        return PictureUrl_Small;
    }

    public void setPictureUrl_Small(String pictureUrl_Small) {
        PictureUrl_Small = pictureUrl_Small;
    }
}
