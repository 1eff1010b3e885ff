// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.sdk.options) that the copy
// lacks; only what the copy's files use.
package ads.sdk.options;

public class AdOptions {
}
