// Stand-in for androidx.viewbinding.ViewBinding, which no registry reached here serves: only the
// member that the generated bindings use.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
