// Stand-in for the AdMob SDK's ad request: carries nothing.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}
