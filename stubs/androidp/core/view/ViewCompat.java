// Stands in for the misspelled "androidp.core.view.ViewCompat" (androidx.core.view.ViewCompat): the one call the code makes.
package androidp.core.view;

public final class ViewCompat {
}
