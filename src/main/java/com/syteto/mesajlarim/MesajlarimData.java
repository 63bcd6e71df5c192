/*
 * Holds one entry of the message list as plain strings, with no parsing or validation.
 * MesajlarimParser builds one per element of the "Table" array. The adapter reads every field, and
 * the setters only replace single values.
 */
package com.syteto.mesajlarim;

public class MesajlarimData {

    //    {"Table":[
    //    {"Ix":27,
    //    "Name":"...",
    //    "PictureUrl_Small":"05fbfcac-3db1-4e7c-81fb-fddce8bdb42c_65fd8.jpg",
    //    "Type":"Guide",
    //    "MessageCount":0},

    //region Fields
    private String Ix;
    private String Name;
    private String PictureUrl_Small;
    private String Type;
    /**
     * Read with getString and no has() check, so an entry missing it makes the parser mark the
     * whole JSON invalid.
     */
    private String CustomerId;

    /**
     * Kept as text, so the adapter compares it against "0" and "null" instead of parsing a number.
     */
    private String MessageCount;
    //endregion

    //Constructor with params
    public MesajlarimData(String ix, String name, String pictureUrl_Small, String type,String customerId, String messageCount) {
        Ix = ix;
        Name = name;
        PictureUrl_Small = pictureUrl_Small;
        Type = type;
        CustomerId = customerId;
        MessageCount = messageCount;
    }


    //region getters and setters
    public String getIx() {
        return Ix;
    }

    public void setIx(String ix) {
        Ix = ix;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPictureUrl_Small() {
        return PictureUrl_Small;
    }

    public void setPictureUrl_Small(String pictureUrl_Small) {
        PictureUrl_Small = pictureUrl_Small;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public String getMessageCount() {
        return MessageCount;
    }

    public void setMessageCount(String messageCount) {
        MessageCount = messageCount;
    }
    //endregion
}
