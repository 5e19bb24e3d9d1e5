// Stand-in for androidx.databinding's runtime, which no reachable registry serves: inflates a
// layout and hands back the binding class that the app's DataBinderMapperImpl names for it.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(layoutId, parent, attachToParent);
    // Unlike the library, a null parent with attachToParent set throws here.
    if (attachToParent) {
      root = parent.getChildAt(parent.getChildCount() - 1);
    }
    return (T) DataBinderMapperImpl.getDataBinder(root, layoutId);
  }
}
