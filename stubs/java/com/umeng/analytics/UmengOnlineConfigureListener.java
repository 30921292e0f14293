// Stand-in for the analytics SDK's online-config listener.
package com.umeng.analytics;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
