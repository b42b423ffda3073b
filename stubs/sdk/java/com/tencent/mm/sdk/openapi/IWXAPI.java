// Stand-in for the WeChat SDK's IWXAPI: the app's handle on WeChat (the app calls nothing on it).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
