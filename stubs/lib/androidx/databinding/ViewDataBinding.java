// Stand-in for androidx.databinding:databinding-runtime (ViewDataBinding), which no registry the
// build may use serves (and whose generated mapper needs the Android Gradle plugin). Written from
// this app's callers (databinding/DealsListBinding, DealsListBindingImpl) only.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the binding classes in <app package>.databinding. A binding holds the views of one
 * inflated layout; requestRebind schedules executeBindings on the main thread.
 *
 * The layout-to-binding lookup that the build tools would generate is done here by name: layout
 * "deals_list" of package P binds with class P.databinding.DealsListBindingImpl, created through
 * its (DataBindingComponent, View) constructor.
 */
public abstract class ViewDataBinding {

    /**
     * Bindings by their root view, as recorded by setRootTag. Both sides are held weakly (a
     * binding refers to its root), so an entry goes away with its views.
     */
    private static final Map<View, WeakReference<ViewDataBinding>> sBindingsByRoot = new WeakHashMap<>();

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final View mRoot;
    private boolean mPendingRebind = false;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            if (hasPendingBindings()) {
                executeBindings();
            }
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    /**
     * Included layouts of a binding layout. The app's layouts include none.
     */
    protected static class IncludedLayouts {
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /**
     * Schedules executeBindings on the main thread, once, however often it is asked for before
     * it runs.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        sMainHandler.post(mRebindRunnable);
    }

    /**
     * Records this binding as the one of the given root view, so that binding the same view again
     * returns it.
     */
    protected void setRootTag(View view) {
        synchronized (sBindingsByRoot) {
            sBindingsByRoot.put(view, new WeakReference<>(this));
        }
    }

    /**
     * Inflates the layout (attached to the parent if asked) and binds its root.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        View root;
        if (attachToParent && parent != null) {
            inflater.inflate(layoutId, parent, true);
            // The new root is the child the inflater just added, the last one.
            root = parent.getChildAt(parent.getChildCount() - 1);
        } else {
            root = inflater.inflate(layoutId, parent, false);
        }
        return (T) bind(bindingComponent, root, layoutId);
    }

    /**
     * Returns the binding of the given root view of the given layout, creating it when the view
     * has none yet.
     */
    protected static ViewDataBinding bind(Object bindingComponent, View root, int layoutId) {
        synchronized (sBindingsByRoot) {
            WeakReference<ViewDataBinding> reference = sBindingsByRoot.get(root);
            ViewDataBinding existing = reference == null ? null : reference.get();
            if (existing != null) {
                return existing;
            }
        }
        String packageName = root.getResources().getResourcePackageName(layoutId);
        String layoutName = root.getResources().getResourceEntryName(layoutId);
        String className = packageName + ".databinding." + toClassName(layoutName) + "BindingImpl";
        try {
            Class<?> bindingClass = Class.forName(className, true, ViewDataBinding.class.getClassLoader());
            Constructor<?> constructor = bindingClass.getConstructor(DataBindingComponent.class, View.class);
            return (ViewDataBinding) constructor.newInstance((DataBindingComponent) bindingComponent, root);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            throw new IllegalArgumentException("No binding class " + className + " for layout " + layoutName, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException("Binding layout " + layoutName + " failed", cause);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Binding layout " + layoutName + " failed", e);
        }
    }

    /**
     * Finds the views of a layout for its binding. Slot i of the result holds the view tagged
     * "binding_i" (or, for the root, "layout/<name>_i"), or the view whose id viewsWithIds maps
     * to i; an untagged root goes to slot 0.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        int rootIndex = indexFromTag(root.getTag());
        if (rootIndex < 0 && viewsWithIds != null && root.getId() != View.NO_ID) {
            rootIndex = viewsWithIds.get(root.getId(), -1);
        }
        if (rootIndex < 0) {
            rootIndex = 0;
        }
        if (rootIndex < numBindings) {
            bindings[rootIndex] = root;
        }
        if (root instanceof ViewGroup) {
            mapChildren((ViewGroup) root, bindings, viewsWithIds);
        }
        return bindings;
    }

    private static void mapChildren(ViewGroup group, Object[] bindings, SparseIntArray viewsWithIds) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int index = indexFromTag(child.getTag());
            if (index < 0 && viewsWithIds != null && child.getId() != View.NO_ID) {
                index = viewsWithIds.get(child.getId(), -1);
            }
            if (index >= 0 && index < bindings.length && bindings[index] == null) {
                bindings[index] = child;
            }
            if (child instanceof ViewGroup) {
                mapChildren((ViewGroup) child, bindings, viewsWithIds);
            }
        }
    }

    /**
     * "binding_3" and "layout/deals_list_3" give 3; anything else gives -1.
     */
    private static int indexFromTag(Object tag) {
        if (!(tag instanceof String)) {
            return -1;
        }
        String text = (String) tag;
        String number;
        if (text.startsWith("binding_")) {
            number = text.substring("binding_".length());
        } else if (text.startsWith("layout/") && text.lastIndexOf('_') > 0) {
            number = text.substring(text.lastIndexOf('_') + 1);
        } else {
            return -1;
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * "deals_list" gives "DealsList".
     */
    private static String toClassName(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (part.length() > 0) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.toString();
    }
}
