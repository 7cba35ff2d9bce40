// Stand-in for Google Play Billing's InAppMessageParams (a billing service, not to be had here).
package com.android.billingclient.api;

public final class InAppMessageParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder addInAppMessageCategoryToShow(int inAppMessageCategoryId) {
            return this;
        }

        public InAppMessageParams build() {
            return new InAppMessageParams();
        }
    }
}
