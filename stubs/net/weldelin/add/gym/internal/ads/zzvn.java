// Stands in for an obfuscated class of play-services-ads (com.google.android.gms.internal.ads, renamed here
// net.weldelin.add.gym.internal.ads) that no served artifact has under this name; only what the copy uses.
package net.weldelin.add.gym.internal.ads;

public class zzvn {
}
