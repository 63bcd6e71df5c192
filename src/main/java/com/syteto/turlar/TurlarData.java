/*
 * Holds one tour row as four strings (Ix, header, short description and category) exactly as
 * TurlarParser read them. The setters store values without any checks, and missing keys arrive as
 * empty strings.
 */
package com.syteto.turlar;

public class TurlarData {

    private String Ix;
    private String Header;
    private String ShortDesc;
    private String Category;

    public TurlarData(String Ix, String Header, String ShortDesc, String Category) {
        this.Ix = Ix;
        this.Header = Header;
        this.ShortDesc = ShortDesc;
        this.Category = Category;
    }

    public String getIx() {
        return Ix;
    }

    public void setIx(String Ix) {
        this.Ix = Ix;
    }

    public String getHeader() {
        return Header;
    }

    public void setHeader(String Header) {
        this.Header = Header;
    }

    public String getShortDesc() {
        return ShortDesc;
    }

    public void setShortDesc(String ShortDesc) {
        this.ShortDesc = ShortDesc;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String Category) {
        this.Category = Category;
    }
}
