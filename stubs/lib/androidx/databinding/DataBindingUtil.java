// Stand-in for androidx.databinding:databinding-runtime (DataBindingUtil), which no registry the
// build may use serves. Written from this app's callers only.
package androidx.databinding;

/**
 * Entry point for binding helpers.
 */
public class DataBindingUtil {

    /**
     * The component bindings get when none is passed. The app never installs one, so it stays
     * null.
     */
    private static DataBindingComponent sDefaultComponent = null;

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }
}
