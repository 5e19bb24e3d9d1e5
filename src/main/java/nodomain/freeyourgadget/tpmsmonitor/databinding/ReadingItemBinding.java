/*
 * Looks up the row's three TextViews once, when the binding is built. Each getter or setter then
 * reads or writes that view's text directly, so a getter returns what the row shows and no
 * separate copy is kept.
 */
package nodomain.freeyourgadget.tpmsmonitor.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import nodomain.freeyourgadget.tpmsmonitor.R;

/**
 * Binding for reading_item: each value set here is shown on its own row view.
 */
public class ReadingItemBinding extends ViewDataBinding {
  private final TextView mSensorMacView;

  private final TextView mTimestampView;

  private final TextView mReadingView;

  public ReadingItemBinding(View root) {
    super(root);
    // findViewById gives null for an id that the inflated layout lacks, and the getter and setter
    // that use that field would then throw.
    mSensorMacView = root.findViewById(R.id.sensor_mac);
    mTimestampView = root.findViewById(R.id.timestamp);
    mReadingView = root.findViewById(R.id.reading);
  }

  public String getSensorMac() {
    // Reads the text back from the view, so a null passed to the setter comes back as an empty
    // string.
    return mSensorMacView.getText().toString();
  }

  public void setSensorMac(String sensorMac) {
    mSensorMacView.setText(sensorMac);
  }

  public String getTimestamp() {
    return mTimestampView.getText().toString();
  }

  public void setTimestamp(String timestamp) {
    mTimestampView.setText(timestamp);
  }

  public String getReading() {
    return mReadingView.getText().toString();
  }

  public void setReading(String reading) {
    mReadingView.setText(reading);
  }
}
