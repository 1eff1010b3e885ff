// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy vendor.sdk.mobile.base.api) that the copy
// lacks; only what the copy's files use.
package vendor.sdk.mobile.base.api;

public interface KeysetSource {
}
