// Stand-in for the Appodeal ads SDK's native ad (com.appodeal.ads.NativeAd). The app only passes these around;
// none is ever loaded here.
package com.appodeal.ads;

public interface NativeAd {
}
