/*
 * Short-lived screen that either requests location permission or sends the user to this app's
 * system settings page, then finishes.
 */
package uk.co.calmetia.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

public class LocationPermissionActivity extends Activity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A restored instance skips the flow, so a recreation does not ask again.
      if (savedInstanceState != null) return;
      final boolean granted = checkSelfPermission(
            "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
      // Granted is judged on coarse permission alone. The stored asked flag separates a first
      // request from a later denial that shows no rationale; that later case, and an already
      // granted permission, open the settings page instead.
      final boolean asked = getPreferences(MODE_PRIVATE).getBoolean("asked", false);
      if (!granted && (!asked || shouldShowRequestPermissionRationale(
            "android.permission.ACCESS_COARSE_LOCATION"))) {
         getPreferences(MODE_PRIVATE).edit().putBoolean("asked", true).apply();
         requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION",
               "android.permission.ACCESS_COARSE_LOCATION"}, 1);
      } else {
         startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
               Uri.fromParts("package", getPackageName(), null)));
         finish();
      }
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions,
         int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // The activity closes whatever the result, without checking the request code.
      finish();
   }
}
