package com.calnotro.twincitynissan.fragments.informationfragments;

/**
 * Held by DealerInfoFragment, which geocodes the dealer address itself. No member of it is used.
 */
public class GeoCoderLocation {

    public GeoCoderLocation() {
    }
}
