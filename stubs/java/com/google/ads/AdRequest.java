/* Stand-in for the legacy ad SDK's request (an ad service is not rebuilt). Only the members the app calls. */
package com.google.ads;

public class AdRequest {
}
