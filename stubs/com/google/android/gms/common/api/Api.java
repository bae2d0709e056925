package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (not served by any registry): names an API that a
 * GoogleApiClient is built with. See README.md, "Stand-ins".
 */
public final class Api {
}
