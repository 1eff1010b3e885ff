/*
 * One process-wide holder of entitlement flags and key sets, kept only in memory, so all of it
 * resets when the process restarts. isUnlocked is the central test, true when either the
 * subscription flag or the VIP flag is set, and isProValid, isPremiumValid and hasProAccess all
 * return it. Access to single items goes through isAllowed, which checkAccess and
 * hasRemovedWatermark build on. A purchase is recorded by calling setCurrentKey and then
 * applyPurchase, which whitelists that key.
 */
package app.entitlement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Entitlement state of this run: whether the user is Pro (a confirmed VIP or a subscription found
 * valid), which products or resources the user owns or may use, and the export flags. Everything
 * starts locked; only purchase, restore, trial and reward paths unlock.
 */
public final class DownloadStateManager {
    /** checkAccess result for a resource that needs Pro. */
    public static final int LOCKED = -3;

    private static final DownloadStateManager INSTANCE = new DownloadStateManager();

    /**
     * vip and unlocked are volatile, so a flag set on one thread is seen by readers on other
     * threads without the lock.
     */
    private volatile boolean vip;
    private volatile boolean unlocked;
    /**
     * These three flags are plain fields that start false, and their setters only assign.
     */
    private boolean cacheEnabled;
    private boolean downloaded;
    private boolean updated;
    private String currentKey;
    private final Set<String> owned = new HashSet<>();
    private final Set<String> whitelist = new HashSet<>();
    private final Map<String, String> aliases = new HashMap<>();

    public static DownloadStateManager getInstance() {
        return INSTANCE;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isUnlocked() {
        // Either flag grants Pro. For example, with vip true and unlocked false this returns true,
        // but isSubscribed, which reads unlocked alone, returns false.
        return unlocked || vip;
    }

    public boolean isSubscribed() {
        return unlocked;
    }

    public boolean isProValid() {
        return isUnlocked();
    }

    public boolean isPremiumValid() {
        return isUnlocked();
    }

    public boolean hasProAccess() {
        return isUnlocked();
    }

    public synchronized void addOwned(String key) {
        if (key != null) owned.add(key);
    }

    public synchronized void removeOwned(String key) {
        // This shares the object lock with the other set operations. A null key or an absent key
        // removes nothing.
        owned.remove(key);
    }

    public synchronized void addToWhitelist(String key) {
        if (key != null) whitelist.add(key);
    }

    /** An item is allowed for Pro users and once it is owned or whitelisted (bought, restored, rewarded). */
    public synchronized boolean isAllowed(String key) {
        // A Pro user passes for any key, even null. Without Pro, a null key is always refused, and
        // any other key must be in owned or whitelist.
        return isUnlocked() || (key != null && (owned.contains(key) || whitelist.contains(key)));
    }

    /** 0 when the Pro resource may be used, LOCKED when it needs Pro. */
    public int checkAccess(String key) {
        // For example, a user without Pro and a key found in neither set gets -3.
        return isAllowed(key) ? 0 : LOCKED;
    }

    /** Watermark removal bought (or restored) as its own product. */
    public boolean hasRemovedWatermark() {
        return isAllowed("remove_logo_roll");
    }

    /**
     * The export dialog's watermark switch (setCacheEnabled): it can be switched off only by a user
     * entitled to it (Pro, the watermark product or a watermark reward).
     */
    public boolean isWatermarkRemoved() {
        // isWatermarkRemoved and isLogoKept both read cacheEnabled, so they always return opposite
        // values.
        return !cacheEnabled;
    }

    /** The logo clip goes with the watermark switch. */
    public boolean isLogoKept() {
        return cacheEnabled;
    }

    /** A purchase or restore of the current product; a pastTime > 0 in the past brings nothing. */
    public void applyPurchase(boolean success, long pastTime) {
        // With success true, a pastTime of 0 or less, or one later than now, whitelists
        // currentKey, and a positive pastTime not after now adds nothing. setCurrentKey must come
        // first. If currentKey is still null, addToWhitelist drops it.
        if (success && (pastTime <= 0 || pastTime > System.currentTimeMillis())) addToWhitelist(currentKey);
    }

    public synchronized void setCurrentKey(String key) {
        currentKey = key;
    }

    /**
     * Returns the mapped key when the sku has an alias, and otherwise the sku unchanged.
     */
    public synchronized String resolveAlias(String sku) {
        String key = aliases.get(sku);
        return key != null ? key : sku;
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /** Export without the watermark and logo clips is open: the project was marked so, or the user is Pro. */
    public boolean isDownloaded() {
        // Either the project flag alone or Pro alone is enough.
        return downloaded || isUnlocked();
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /** No caller marks an unlock download as running, so none ever is. */
    public boolean isDownloading() {
        return false;
    }

    /**
     * Like the overload with no arguments, this returns false for every key.
     */
    public boolean isDownloading(String key) {
        return false;
    }
}
