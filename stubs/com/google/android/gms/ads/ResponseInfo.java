// Stand-in for a Mobile Ads response: every ad comes from the stand-in.
package com.google.android.gms.ads;

public class ResponseInfo {
    /**
     * A fixed name, where the real value names the adapter that served the ad.
     */
    public String getMediationAdapterClassName() {
        return "stand-in";
    }
}
