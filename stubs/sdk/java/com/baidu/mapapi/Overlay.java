// Stand-in for Baidu Map SDK 1.x Overlay: the base of everything kept in MapView.getOverlays().
package com.baidu.mapapi;

public abstract class Overlay {
}
