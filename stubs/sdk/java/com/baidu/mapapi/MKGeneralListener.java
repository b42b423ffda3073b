// Stand-in for Baidu Map SDK MKGeneralListener: the map engine's network and key-permission events.
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
