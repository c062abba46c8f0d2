/*
 * Orders apps by ascending position: positions 2 and 5 compare as 2 - 5 = -3, so 2 comes first.
 */
package com.e180.fordmobile.utils;

import com.dalvinor.fordentities.App;

import java.util.Comparator;

public class CustomComparator implements Comparator<App> {
    @Override
    public int compare(App o1, App o2) {
        return o1.getPosition() - o2.getPosition();
    }
}
