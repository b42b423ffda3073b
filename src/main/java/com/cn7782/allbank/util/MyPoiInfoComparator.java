/*
 * Orders MyPoiInfo objects nearest first by ascending getDistance, using explicit comparisons, so
 * equal distances compare as 0.
 */
package com.cn7782.allbank.util;

import com.cn7782.allbank.model.MyPoiInfo;

import java.util.Comparator;

/**
 * 用于对poiinfo  排序 distance  有小到大排序
 * 
 */
public class MyPoiInfoComparator implements Comparator<MyPoiInfo> {

    @Override
    public int compare(MyPoiInfo lhs, MyPoiInfo rhs) {
        return lhs.getDistance() > rhs.getDistance() ? 1 : lhs.getDistance() < rhs.getDistance() ? -1 : 0;
    }
}
