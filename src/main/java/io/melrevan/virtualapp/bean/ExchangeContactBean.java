package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * Where a shop prize is sent: the receiver, the phone number and the address, as the exchange
 * dialog collects them. The region fields hold the names chosen in the address selector.
 */
public class ExchangeContactBean implements Serializable {
    private String name;
    private String phone;
    private String provinceId;
    private String cityId;
    private String areaId;
    private String streetId;
    private String address;

    public ExchangeContactBean(String name, String phone, String provinceId, String cityId, String areaId,
                               String streetId, String address) {
        this.name = name;
        this.phone = phone;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.areaId = areaId;
        this.streetId = streetId;
        this.address = address;
    }
}
