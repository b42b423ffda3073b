// Stand-in for Umeng update's UpdateResponse: what an update check found (opaque to the app).
package com.umeng.update;

public class UpdateResponse {
}
