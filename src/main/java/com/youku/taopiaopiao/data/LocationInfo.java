/*
 * Plain holder of one fix's longitude and latitude, in degrees.
 */
package com.youku.taopiaopiao.data;

/**
 * 一次定位结果（经纬度）。
 */
public class LocationInfo {
    public double longitude;
    public double latitude;
}
