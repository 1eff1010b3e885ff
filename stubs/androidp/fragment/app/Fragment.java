// Stands in for the misspelled "androidp.fragment.app.Fragment": the androidx Fragment under that name.
package androidp.fragment.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
