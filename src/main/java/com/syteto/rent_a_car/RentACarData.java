/*
 * Holds one car listing as nine text fields, built by RentACarParser and read by RentACarAdapter,
 * with a getter and setter for each.
 */
package com.syteto.rent_a_car;

public class RentACarData {
    private String Brand;
    private String Model;
    private String Year;
    /**
     * Shown as-is next to the currency sign.
     */
    private String Price;
    private String PictureUrl_Small;
    private String bReservation;
    /**
     * Numeric text, parsed by RentACarAdapter with Double.parseDouble.
     */
    private String Rating;
    /**
     * Decimal text of the listing's integer Ix, sent back in the rent request.
     */
    private String Ix;
    /**
     * A code that RentACarAdapter.setPrice turns into a currency sign.
     */
    private String Currency;

    /**
     * All nine parameters are Strings, so callers must keep the order brand, model, year, price,
     * pictureUrl_Small, bReservation, rating, ix, currency; a swapped argument still compiles.
     */
    public RentACarData(String brand, String model, String year, String price, String pictureUrl_Small, String bReservation, String rating, String ix, String currency) {
        Brand = brand;
        Model = model;
        Year = year;
        Price = price;
        PictureUrl_Small = pictureUrl_Small;
        this.bReservation = bReservation;
        Rating = rating;
        Ix = ix;
        Currency = currency;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getPictureUrl_Small() {
        return PictureUrl_Small;
    }

    public void setPictureUrl_Small(String pictureUrl_Small) {
        PictureUrl_Small = pictureUrl_Small;
    }

    public String getbReservation() {
        return bReservation;
    }

    public void setbReservation(String bReservation) {
        this.bReservation = bReservation;
    }

    public String getRating() {
        return Rating;
    }

    public void setRating(String rating) {
        Rating = rating;
    }

    public String getIx() {
        return Ix;
    }

    public void setIx(String ix) {
        Ix = ix;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }
}
