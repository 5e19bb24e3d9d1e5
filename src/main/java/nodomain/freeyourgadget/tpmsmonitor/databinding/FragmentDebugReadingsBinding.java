/*
 * Wraps the root of fragment_debug_readings through the base binding, and getViewModel returns
 * whatever setViewModel last stored, or null before the first call.
 */
package nodomain.freeyourgadget.tpmsmonitor.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import nodomain.freeyourgadget.tpmsmonitor.viewmodel.TpmsViewModel;

/**
 * Binding for fragment_debug_readings. No view of the layout shows the view model; it is only
 * held.
 */
public class FragmentDebugReadingsBinding extends ViewDataBinding {
  private TpmsViewModel mViewModel;

  public FragmentDebugReadingsBinding(View root) {
    super(root);
  }

  public TpmsViewModel getViewModel() {
    return mViewModel;
  }

  public void setViewModel(TpmsViewModel viewModel) {
    mViewModel = viewModel;
  }
}
