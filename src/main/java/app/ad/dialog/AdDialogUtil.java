/*
 * Declares a public class in the ad dialog package that has no fields or methods.
 */
package app.ad.dialog;

public class AdDialogUtil {
}
