/*
 * Sets the activity's layout and starts the BackgroundScanner service, but only when coarse
 * location permission is already granted; otherwise it asks for that permission with request code
 * 1.
 */
package nodomain.freeyourgadget.tpmsmonitor.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.PermissionChecker

import nodomain.freeyourgadget.tpmsmonitor.R
import nodomain.freeyourgadget.tpmsmonitor.fragments.DebugReadings
import nodomain.freeyourgadget.tpmsmonitor.services.BackgroundScanner

class MainActivity : AppCompatActivity(), DebugReadings.OnFragmentInteractionListener {
    /**
     * Left empty on purpose, because DebugReadings.onAttach throws for any host that does not
     * implement this interface.
     */
    override fun onFragmentInteraction(uri: Uri) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)

        val serviceIntent = Intent(this, BackgroundScanner::class.java)
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startService(serviceIntent)
        } else {
            // requestPermissions comes from the activity itself, not the compat helper used for
            // the check above.
            requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), 1)
        }
    }

}
