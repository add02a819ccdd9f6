// Stand-in for the ad network's banner size: the network is not rebuilt; only the size the app names.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
