// Stand-in for Baidu Map SDK 1.x MKBusLineResult: a bus line search result (no search here produces one).
package com.baidu.mapapi;

/**
 * Empty here, unlike the SDK class, which holds the bus line and its route.
 */
public class MKBusLineResult {
}
