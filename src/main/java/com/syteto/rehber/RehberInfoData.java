/*
 * Holds the ten text values of one parsed record, with a getter and setter for each one.
 * RehberInfoParser builds one object per JSON row, while the activity reads the parser's static
 * fields instead of these objects.
 */
package com.syteto.rehber;

public class RehberInfoData {
    /**
     * Every value, coordinates included, is kept as text in the form the JSON gave it; numbers are
     * parsed only where they are used.
     */
    private String Name;
    private String Age;
    private String ePosta;
    private String Phone;
    private String PictureUrl_Medium;
    private String Coord_Lat;
    private String Coord_Long;
    private String Gender;
    private String Description;
    private String GuideId;



    /**
     * Parameter order does not follow field order: PictureUrl_Medium comes last, after GuideId.
     * Callers must pass arguments in this order, because swapped strings would still compile.
     */
    public RehberInfoData(String Name,
                          String Age,
                          String ePosta,
                          String Phone,
                          String Coord_Lat,
                          String Coord_Long,
                          String Gender,
                          String Description,
                          String GuideId,
                          String PictureUrl_Medium
                           )
    {
        this.Name = Name;
        this.Age = Age;
        this.ePosta = ePosta;
        this.Phone = Phone;
        this.PictureUrl_Medium = PictureUrl_Medium;
        this.Coord_Lat = Coord_Lat;
        this.Coord_Long = Coord_Long;
        this.Gender = Gender;
        this.Description = Description;
        this.GuideId = GuideId;

    }
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        this.Age = age;
    }

    /**
     * The accessor names keep the field's lowercase leading "e", so these are getePosta and
     * setePosta.
     */
    public String getePosta() {
        return ePosta;
    }

    public void setePosta(String ePosta) {
        this.ePosta = ePosta;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public String getPictureUrl_Medium() {
        return PictureUrl_Medium;
    }

    public void setPictureUrl_Medium(String pictureUrl_Medium) {
        this.PictureUrl_Medium = pictureUrl_Medium;
    }

    public String getCoord_Lat() {
        return Coord_Lat;
    }

    public void setCoord_Lat(String coord_Lat) {
        this.Coord_Lat = coord_Lat;
    }

    public String getCoord_Long() {
        return Coord_Long;
    }

    public void setCoord_Long(String coord_Long) {
        this.Coord_Long = coord_Long;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        this.Gender = gender;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getGuideId() {
        return GuideId;
    }

    public void setGuideId(String guideId) {
        this.GuideId = guideId;
    }

}
