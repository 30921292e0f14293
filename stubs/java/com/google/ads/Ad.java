// Stand-in for the AdMob SDK's ad type: what its listeners are handed.
package com.google.ads;

public interface Ad {
}
