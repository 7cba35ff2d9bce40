// Stand-in for Google Play Billing's InAppMessageResponseListener (a billing service, not to be had here).
package com.android.billingclient.api;

public interface InAppMessageResponseListener {
    void onInAppMessageResponse(InAppMessageResult result);
}
