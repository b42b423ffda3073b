// Stand-in for Baidu Map SDK 1.x MKAddrInfo: a reverse-geocoding result (no search here produces one).
package com.baidu.mapapi;

/**
 * Empty here, unlike the SDK class, which holds the found address and its point.
 */
public class MKAddrInfo {
}
