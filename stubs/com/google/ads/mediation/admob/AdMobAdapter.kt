// Stand-in for AdMob's mediation adapter: only its class is used, as the key of a request's extras.
package com.google.ads.mediation.admob

/**
 * Empty here; the real class is the AdMob mediation adapter itself.
 */
class AdMobAdapter
