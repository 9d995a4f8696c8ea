/*
 * Holds one resolved location (coordinates, address parts, a short place name and a POI keyword).
 * It builds a display address from those parts on first request, unless a full address was set
 * directly.
 */
package com.torvolio.ui.kukimaps.bean;

import java.io.Serializable;

public class LocateMapData implements Serializable {
    public String briefAddressName;  //建筑或商圈的名称, 如xx大楼

    public double longitude;
    public double latitude;

    //正式的地址
    public String province;

    public String city;

    public String district;

    public String street;
    public String streetNumber;

    //详细地址
    private String fullAddress;

    public String poiKey; //Poi 关键字

    /**
     * Builds the address once and caches it. District, street, street number and brief name are
     * joined with no separators and null parts are skipped, so "X", null, "5", "Tower" gives
     * "X5Tower", and all-null parts give "". Later field changes do not show unless
     * setFullAddress(null) clears the cache.
     */
    public String fullAddress() {

        if (fullAddress != null) {
            return fullAddress;
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (district != null) {
            stringBuilder.append(district);
        }

        if (street != null) {
            stringBuilder.append(street);
        }

        if (streetNumber != null) {
            stringBuilder.append(streetNumber);
        }

        if (briefAddressName != null) {
            stringBuilder.append(briefAddressName);
        }

        fullAddress = stringBuilder.toString();
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }
}
