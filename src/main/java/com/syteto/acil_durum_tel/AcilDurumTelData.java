package com.syteto.acil_durum_tel;

/**
 * One emergency number row as AcilDurumTelParser reads it.
 */
public class AcilDurumTelData
{
    private String Ix;
    private String Header;
    private String Phone;
    private String Address;
    private String Type;

    public AcilDurumTelData(String Ix, String Header, String Phone, String Address, String Type)
    {
        this.Ix = Ix;
        this.Header = Header;
        this.Phone = Phone;
        this.Address = Address;
        this.Type = Type;
    }

    public String getIx() {
        return Ix;
    }

    public String getHeader() {
        return Header;
    }

    public String getPhone() {
        return Phone;
    }

    public String getAddress() {
        return Address;
    }

    public String getType() {
        return Type;
    }
}
