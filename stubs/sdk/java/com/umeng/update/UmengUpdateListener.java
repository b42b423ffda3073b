// Stand-in for Umeng update's UmengUpdateListener: told the outcome of an update check
// (0 update, 1 no update, 2 not on Wi-Fi, 3 time-out).
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int status, UpdateResponse response);
}
