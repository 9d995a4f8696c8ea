package com.torvolio.ui.activity.citychoose.common;

import com.torvolio.bean.constdatabean.City;

import java.util.Comparator;

/**
 * Orders cities by their first field so AdapterCity can group headers by letter.
 */
public class CitySort implements Comparator<City> {

    @Override
    public int compare(City c1, City c2) {
        if (!c2.first.equals("#") && !c1.first.equals("#")) {
            return c1.first.compareTo(c2.first);
        } else {
            // "#" entries sort before all others and compare as equal to each other.
            if (c1.first.equals(c2.first)) {
                return 0;
            }
            return c1.first.equals("#") ? -1 : 1;
        }
    }

}
