// Stand-in for the AdMob mediation adapter: only the class that names whose network extras a bundle holds.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
