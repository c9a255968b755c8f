/*
 * Drives the app by hand in Robolectric. It starts the activity that handles a launcher or view
 * intent and prints the URL that activity hands on, then builds LocationPermissionActivity and
 * prints what it asks for. Next it grants location permission, starts DelegationService and sends
 * it startLocation with a callback that prints each call. Simulated fixes from the fixes property
 * follow, a second apart, and stopLocation ends the run. The system properties url, highAccuracy
 * and fixes steer these steps.
 */
package uk.co.calmetia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays Android's and the browser's part, so that the app's jobs can be tried by hand:
 * mvn test -Dtest=AppExample [-Durl=https://www.webapp.example/a] [-DhighAccuracy=true]
 * [-Dfixes=51.5,-0.12;51.6,-0.13]
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

   @Test
   public void run() throws Exception {
      final var app = RuntimeEnvironment.getApplication();
      final var url = System.getProperty("url");
      // Without url this is a launcher intent limited to the app's package; with it, a view intent
      // for that URL, as a deep link.
      final var launch = url == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(app.getPackageName()) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      // The home screen and the browser start it in a new task.
      launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      final var resolved = app.getPackageManager().resolveActivity(launch, 0);
      // No activity in the manifest matches the intent.
      if (resolved == null) {
         System.out.println("no activity of the app opens " + url);
      } else {
         // The class name comes from the resolved manifest entry, so the activity the manifest
         // picks is the one that runs.
         final var launcher = (Activity)Robolectric.buildActivity((Class)Class.forName(
               resolved.activityInfo.name), launch).create().get();
         System.out.println("browser opens " + shadowOf(launcher).getNextStartedActivity().getDataString());
      }

      final var screen = Robolectric.buildActivity(LocationPermissionActivity.class).create().get();
      final var request = shadowOf(screen).getLastRequestedPermission();
      // A screen that requests no permission is taken to have started another activity, which is
      // printed instead.
      System.out.println(request != null ? "asks for " + Arrays.toString(request.requestedPermissions)
            : "starts " + shadowOf(screen).getNextStartedActivity());

      shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION");
      final var locationManager = app.getSystemService(LocationManager.class);
      // Only the network provider is enabled here, so GPS stays at the shadow's default.
      shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
      final var service = Robolectric.buildService(DelegationService.class).create().get();
      final var args = new Bundle();
      // Boolean.getBoolean reads the system property highAccuracy and gives false unless it is
      // "true".
      args.putBoolean("enableHighAccuracy", Boolean.getBoolean("highAccuracy"));
      System.out.println("startLocation answers " + service.onExtraCommand("startLocation", args,
            DelegationServiceTest.remote((name, bundle) -> System.out.println(name + " " + bundle))));
      // Runs the work the start left on the main looper before any fix is simulated.
      shadowOf(Looper.getMainLooper()).idle();
      // Each fix is latitude,longitude, with fixes separated by semicolons, as in 1,2;3,4 for two
      // fixes; a malformed entry fails the parse and ends the run.
      for (String fix : System.getProperty("fixes", "51.5,-0.12").split(";")) {
         final var location = new Location(LocationManager.NETWORK_PROVIDER);
         location.setLatitude(Double.parseDouble(fix.split(",")[0]));
         location.setLongitude(Double.parseDouble(fix.split(",")[1]));
         location.setTime(System.currentTimeMillis());
         // Current wall-clock and elapsed-realtime stamps make each fix look fresh.
         location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
         shadowOf(locationManager).simulateLocation(location);
         // The app asks for a fix a second at the most.
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      }
      // stopLocation is sent with neither arguments nor a callback.
      System.out.println("stopLocation answers " + service.onExtraCommand("stopLocation", null, null));
   }
}
