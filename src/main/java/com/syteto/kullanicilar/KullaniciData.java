/*
 * Holds one record of twelve text fields. KullaniciParser builds it from a JSON row, and
 * KullaniciImageAdapter displays it field by field. Every field has a plain getter and setter,
 * with no checks or conversion.
 */
package com.syteto.kullanicilar;

public class KullaniciData {


    /**
     * Every value is kept as the text the parser read, so numeric-looking fields are not
     * converted. The parser passes an empty string for each key missing from its row.
     */
    private String Turop, TuropAdi, Voucher, Sira, Unvan,
            Adi, Yasi, Milliyet, MilliyetAdi, MosNo, TvCustNo, GuideId;

    /**
     * The arguments are positional and all Strings, so swapping two of them still compiles. The
     * call in KullaniciParser must keep this order.
     */
    public KullaniciData(String Turop, String TuropAdi, String Voucher, String Sira, String Unvan,
                         String Adi, String Yasi, String Milliyet, String MilliyetAdi,
                         String MosNo, String TvCustNo, String GuideId){
        this.Turop = Turop;
        this.TuropAdi = TuropAdi;
        this.Voucher = Voucher;
        this.Sira = Sira;
        this.Unvan = Unvan;
        this.Adi = Adi;
        this.Yasi = Yasi;
        this.Milliyet = Milliyet;
        this.MilliyetAdi = MilliyetAdi;
        this.MosNo = MosNo;
        this.TvCustNo = TvCustNo;
        this.GuideId = GuideId;
    }

    public String getTurop() {
        return Turop;
    }

    /**
     * Setters change the object in place. KullaniciImageAdapter reads through the getters each
     * time it binds a row, so a change shows the next time that row is bound.
     */
    public void setTurop(String turop) {
        Turop = turop;
    }

    public String getTuropAdi() {
        return TuropAdi;
    }

    public void setTuropAdi(String turopAdi) {
        TuropAdi = turopAdi;
    }

    public String getVoucher() {
        return Voucher;
    }

    public void setVoucher(String voucher) {
        Voucher = voucher;
    }

    public String getSira() {
        return Sira;
    }

    public void setSira(String sira) {
        Sira = sira;
    }

    public String getUnvan() {
        return Unvan;
    }

    public void setUnvan(String unvan) {
        Unvan = unvan;
    }

    public String getAdi() {
        return Adi;
    }

    public void setAdi(String adi) {
        Adi = adi;
    }

    public String getYasi() {
        return Yasi;
    }

    public void setYasi(String yasi) {
        Yasi = yasi;
    }

    public String getMilliyet() {
        return Milliyet;
    }

    public void setMilliyet(String milliyet) {
        Milliyet = milliyet;
    }

    public String getMilliyetAdi() {
        return MilliyetAdi;
    }

    public void setMilliyetAdi(String milliyetAdi) {
        MilliyetAdi = milliyetAdi;
    }

    public String getMosNo() {
        return MosNo;
    }

    public void setMosNo(String mosNo) {
        MosNo = mosNo;
    }

    public String getTvCustNo() {
        return TvCustNo;
    }

    public void setTvCustNo(String tvCustNo) {
        TvCustNo = tvCustNo;
    }

    public String getGuideId() {
        return GuideId;
    }

    public void setGuideId(String guideId) {
        GuideId = guideId;
    }
}
