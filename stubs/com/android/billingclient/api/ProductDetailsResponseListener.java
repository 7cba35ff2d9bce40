// Stand-in for Google Play Billing's ProductDetailsResponseListener (a billing service, not to be had here).
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
