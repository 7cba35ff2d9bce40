// Stand-in for Google Play Billing's UserChoiceBillingListener (a billing service, not to be had here).
package com.android.billingclient.api;

/** Told when the user picks another billing system than Play; this stand-in offers none. */
public interface UserChoiceBillingListener {
    void userSelectedAlternativeBilling(Object userChoiceDetails);
}
