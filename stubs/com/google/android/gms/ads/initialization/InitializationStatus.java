// Stand-in for the Mobile Ads initialisation status: the stand-in has no adapters to report.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
