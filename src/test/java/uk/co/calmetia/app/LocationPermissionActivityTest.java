/*
 * Drives the location permission screen through Robolectric and checks which of two paths it
 * takes. On one path it requests fine then coarse location and closes once answered; on the other
 * it skips the request, opens this app's details settings and closes at once. Each test opens the
 * screen by component name through open, then checks the result with one of the two assertion
 * helpers. Opens within one test share the application's state, so an earlier open shapes a later
 * one.
 */
package uk.co.calmetia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationPermissionActivityTest {
   /**
    * Second of the two requested permissions, and the one whose grant or rationale flag the tests
    * set to choose the path.
    */
   private static final String COARSE = "android.permission.ACCESS_COARSE_LOCATION";

   /**
    * Opens the screen by its name, as the web app does.
    */
   private static LocationPermissionActivity open(Bundle savedInstanceState) {
      final var intent = new Intent().setComponent(new ComponentName("uk.co.calmetia.app",
            "uk.co.calmetia.app.LocationPermissionActivity"));
      return Robolectric.buildActivity(LocationPermissionActivity.class, intent).create(savedInstanceState).get();
   }

   /**
    * Requires the order fine then coarse, and that the screen stays open until an answer arrives.
    * Both entries of -1 are denials, which must still close it.
    */
   private static void assertAsksAndClosesOnTheAnswer(LocationPermissionActivity activity) {
      final var request = shadowOf(activity).getLastRequestedPermission();
      assertArrayEquals(new String[]{"android.permission.ACCESS_FINE_LOCATION", COARSE},
            request.requestedPermissions);
      assertFalse(activity.isFinishing());
      activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
      assertTrue(activity.isFinishing());
   }

   /**
    * A null last request proves this path never asked.
    */
   private static void assertOpensSettings(LocationPermissionActivity activity) {
      assertNull(shadowOf(activity).getLastRequestedPermission());
      final var started = shadowOf(activity).getNextStartedActivity();
      assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
      assertEquals("package:uk.co.calmetia.app", started.getDataString());
      assertTrue(activity.isFinishing());
   }

   @Test
   public void asksTheFirstTimeThenOpensSettings() {
      assertAsksAndClosesOnTheAnswer(open(null));
      // This second open follows one that already asked, so it must go to settings.
      assertOpensSettings(open(null));
   }

   @Test
   public void asksAgainWhenTheSystemAdvisesARationale() {
      // The first open makes the request before the rationale flag is set, so only the second open
      // sees it.
      open(null);
      shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .setShouldShowRequestPermissionRationale(COARSE, true);
      assertAsksAndClosesOnTheAnswer(open(null));
   }

   @Test
   public void opensSettingsWhenGranted() {
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(COARSE);
      assertOpensSettings(open(null));
   }

   @Test
   public void recreatedDoesNothing() {
      // A non-null saved state makes create a recreation, which must neither ask, start anything
      // nor close.
      final var activity = open(new Bundle());
      assertNull(shadowOf(activity).getLastRequestedPermission());
      assertNull(shadowOf(activity).getNextStartedActivity());
      assertFalse(activity.isFinishing());
   }
}
