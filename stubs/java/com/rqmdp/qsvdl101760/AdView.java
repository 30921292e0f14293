// Stand-in for the push-ad SDK's banner view: an empty view that holds its listener.
package com.rqmdp.qsvdl101760;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdCallbackListener.MraidCallbackListener listener;

	public AdView(Activity activity) {
		super(activity);
	}

	public void setAdListener(AdCallbackListener.MraidCallbackListener listener) {
		this.listener = listener;
	}
}
