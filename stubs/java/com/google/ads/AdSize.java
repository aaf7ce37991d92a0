/* Stand-in for the legacy ad SDK's banner sizes (an ad service is not rebuilt). Only the members the app calls. */
package com.google.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
