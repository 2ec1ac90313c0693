package com.calvelio.mna.base;

/**
 * The ad networks a native ad can come from.
 */
public enum TypeNetwork {
    /**
     * The tests expect NativeMNA to hold one child per value plus one for null, so adding a value
     * changes that count.
     */
    MOPUB, ADMOB, APPLOVIN, FACEBOOK
}
