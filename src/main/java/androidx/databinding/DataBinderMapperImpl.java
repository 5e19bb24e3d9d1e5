/*
 * Wraps an inflated view in the binding class that matches its layout id, so each layout gets only
 * the binding written for it.
 */
package androidx.databinding;

import android.view.View;

import nodomain.freeyourgadget.tpmsmonitor.R;
import nodomain.freeyourgadget.tpmsmonitor.databinding.FragmentDebugReadingsBinding;
import nodomain.freeyourgadget.tpmsmonitor.databinding.ReadingItemBinding;

/**
 * Data binding's generated map from this app's layouts to their binding classes.
 */
class DataBinderMapperImpl {
  static ViewDataBinding getDataBinder(View view, int layoutId) {
    switch (layoutId) {
      case R.layout.fragment_debug_readings:
        return new FragmentDebugReadingsBinding(view);
      case R.layout.reading_item:
        return new ReadingItemBinding(view);
    }
    // Any layout besides the two cases above throws here instead of returning null.
    throw new IllegalArgumentException("The layout has no binding class");
  }
}
