// Stand-in for androidx.databinding:databinding-runtime (DataBindingComponent), which no registry
// the build may use serves. Written from this app's callers only.
package androidx.databinding;

/**
 * The component handed to bindings when they are created. This app declares no binding adapters,
 * so it has no members.
 */
public interface DataBindingComponent {
}
