// Stands in for an obfuscated class of the Google Mobile Ads SDK internals (com.google.android.gms.internal.ads,
// here e.g.b.b.g.a) that the copy lacks; only what the copy's files use.
package e.g.b.b.g.a;

public class zq2 {
    public enum a_2 {
        AD_INITIATER_UNSPECIFIED, BANNER, INTERSTITIAL, AD_LOADER, REWARD_BASED_VIDEO_AD
    }
}
