/*
 * Holds one list entry as parsed from the service: its index and header as strings, a short
 * description that the adapter hides when it is the text "null", a category name that selects the
 * row image, and whether it is a tour. Every field has a getter and a setter.
 */
package com.syteto.ne_yapabilirim;

public class NeYapabilirimData
{
    /**
     * Kept as a string; the adapter writes it into a row text view, and a row tap appends it to
     * the TourIx query fragment.
     */
    private String Ix;
    private String Header;
    private String ShortDesc;
    private String Category;
    private boolean IsTour;

    public NeYapabilirimData(String ix, String header, String shortDesc, String category, boolean isTour)
    {
        Ix = ix;
        Header = header;
        ShortDesc = shortDesc;
        Category = category;
        IsTour = isTour;
    }

    public String getIx()
    {
        return Ix;
    }

    public void setIx(String ix)
    {
        Ix = ix;
    }

    public String getHeader()
    {
        return Header;
    }

    public void setHeader(String header)
    {
        Header = header;
    }

    public String getShortDesc()
    {
        return ShortDesc;
    }

    public void setShortDesc(String shortDesc)
    {
        ShortDesc = shortDesc;
    }

    public String getCategory()
    {
        return Category;
    }

    public void setCategory(String category)
    {
        Category = category;
    }

    public boolean isTour()
    {
        return IsTour;
    }

    public void setIsTour(boolean isTour)
    {
        IsTour = isTour;
    }
}
