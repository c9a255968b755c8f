/*
 * Robolectric tests of how DelegationService handles its startLocation and stopLocation extra
 * commands. Each test binds the service as the browser would, then sets permission and provider
 * state on the shadow LocationManager. A test then starts location with a callback, simulates
 * fixes and idles the main looper. Finally it checks the callbacks recorded in calls and which
 * providers still hold location requests. Other commands, and a start without a callback, are
 * expected to get a null answer and no callback.
 */
package uk.co.calmetia.app;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.customtabs.trusted.ITrustedWebActivityCallback;

import androidx.browser.trusted.TrustedWebActivityCallbackRemote;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DelegationServiceTest {
   private final android.app.Application app = RuntimeEnvironment.getApplication();
   private final LocationManager locationManager = app.getSystemService(LocationManager.class);
   /**
    * Kept so a test can destroy the service and run its teardown.
    */
   private ServiceController controller;
   private DelegationService service;

   /**
    * Each callback's name, then its Bundle.
    */
   private final List calls = new ArrayList();
   /**
    * Each callback adds two items, so calls.size() is twice the number of callbacks and the last
    * two items belong to the latest one.
    */
   private final Browser callback = (name, args) -> calls.addAll(List.of(name, args));

   /**
    * The browser's end of the callback that comes with a command.
    */
   interface Browser {
      void onExtraCallback(String name, Bundle args) throws RemoteException;
   }

   /**
    * Wraps the browser's binder as the base service does when a command arrives.
    */
   static TrustedWebActivityCallbackRemote remote(Browser browser) throws Exception {
      // fromBinder is not public, so it is reached by reflection; wrapping a local Stub lets the
      // service's callbacks reach browser without a real browser process.
      final var fromBinder = TrustedWebActivityCallbackRemote.class.getDeclaredMethod("fromBinder",
            IBinder.class);
      fromBinder.setAccessible(true);
      return (TrustedWebActivityCallbackRemote)fromBinder.invoke(null, new ITrustedWebActivityCallback.Stub() {
         @Override
         public void onExtraCallback(String name, Bundle args) throws RemoteException {
            browser.onExtraCallback(name, args);
         }
      });
   }

   @Before
   public void bindAsTheBrowserDoes() throws Exception {
      // The trusted web activity service action, limited to the app's package, so resolveService
      // finds the service class the manifest declares for it.
      final var intent = new Intent("android.support.customtabs.trusted.TRUSTED_WEB_ACTIVITY_SERVICE")
            .setPackage(app.getPackageName());
      final var name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
      // create() runs the service's onCreate before any command is sent.
      controller = Robolectric.buildService((Class)Class.forName(name), intent).create();
      service = (DelegationService)controller.get();
   }

   private Bundle start(boolean enableHighAccuracy, Browser callback) throws Exception {
      final var args = new Bundle();
      args.putBoolean("enableHighAccuracy", enableHighAccuracy);
      // The command's own answer is returned, and idling first lets pending looper work run before
      // the test looks at registrations.
      final var answer = service.onExtraCommand("startLocation", args, remote(callback));
      idle();
      return answer;
   }

   private static void idle() {
      // Past the app's one-second interval, so that a next fix is delivered too.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
   }

   private void fix(String provider) {
      final var location = new Location(provider);
      // Fixed values that relaysEachFixToTheWebApp checks field by field; altitude, bearing and
      // speed are left unset.
      location.setLatitude(51.5);
      location.setLongitude(-1.5);
      location.setTime(1000);
      location.setAccuracy(12);
      location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
      // Delivered only to listeners registered for this provider.
      shadowOf(locationManager).simulateLocation(location);
      idle();
   }

   private void setUp(boolean permitted, boolean network, boolean gps) {
      // Only grants: a false here leaves any earlier grants as they were.
      if (permitted)
         shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
               "android.permission.ACCESS_COARSE_LOCATION");
      // Both providers are set on every call, so a later setUp can turn one off.
      shadowOf(locationManager).setProviderEnabled(NETWORK_PROVIDER, network);
      shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, gps);
   }

   private boolean registered(String provider) {
      // True while the shadow LocationManager still holds any location request for the provider.
      return !shadowOf(locationManager).getLocationRequests(provider).isEmpty();
   }

   private void assertError(String message) {
      // The latest callback is the last name and Bundle in calls.
      assertEquals("onNewErrorAvailable", calls.get(calls.size() - 2));
      assertEquals(message, ((Bundle)calls.get(calls.size() - 1)).getString("message"));
   }

   @Test
   public void relaysEachFixToTheWebApp() throws Exception {
      setUp(true, true, true);
      // The answer Bundle reports success for a permitted start with a provider on.
      assertTrue(start(false, callback).getBoolean("success"));
      fix(NETWORK_PROVIDER);
      assertEquals("onNewLocationAvailable", calls.get(0));
      final var args = (Bundle)calls.get(1);
      assertEquals(51.5, args.getDouble("latitude"), 0);
      assertEquals(-1.5, args.getDouble("longitude"), 0);
      assertEquals(1000, args.getLong("timeStamp"));
      assertEquals(12, args.getDouble("accuracy"), 0);
      // Fields the fix never set are left out of the Bundle instead of being sent as zeros.
      assertFalse(args.containsKey("altitude") || args.containsKey("bearing") || args.containsKey("speed"));
   }

   @Test
   public void choosesProvidersByAccuracyAndPermission() throws Exception {
      setUp(true, true, true);
      start(false, callback);
      // Without high accuracy, only the network provider is asked for.
      assertFalse(registered(GPS_PROVIDER));
      start(true, callback);
      // High accuracy asks both providers.
      assertTrue(registered(NETWORK_PROVIDER) && registered(GPS_PROVIDER));
      // GPS stands in for a network provider that is off.
      setUp(true, false, true);
      start(false, callback);
      assertTrue(registered(GPS_PROVIDER));
      // No error callback was sent, and no fix has been simulated yet.
      assertTrue(calls.isEmpty());
   }

   @Test
   public void reportsWhatKeepsLocationFromStarting() throws Exception {
      // No permission has been granted yet in this test.
      setUp(false, true, true);
      start(true, callback);
      assertError("Foreground location is unavailable or permission was declined.");
      // Permitted, but both providers are off.
      setUp(true, false, false);
      start(true, callback);
      assertError("Enable location on your device and try again.");
   }

   @Test
   public void reportsOnceEveryProviderIsTurnedOff() throws Exception {
      setUp(true, true, true);
      start(true, callback);
      // Turning off the network while GPS stays on raises no error.
      setUp(true, false, true);
      idle();
      assertTrue(calls.isEmpty());
      // With the last provider off, the error is sent and the GPS request is withdrawn.
      setUp(true, false, false);
      idle();
      assertError("Location has been turned off on your device.");
      assertFalse(registered(GPS_PROVIDER));
   }

   @Test
   public void stopsWhenTheCallbackFails() throws Exception {
      setUp(true, true, false);
      // The callback records its name and then throws RemoteException.
      start(false, (name, args) -> {
         calls.add(name);
         throw new RemoteException();
      });
      fix(NETWORK_PROVIDER);
      fix(NETWORK_PROVIDER);
      // Only the first fix reached the callback; after its RemoteException, no further call is
      // made.
      assertEquals(1, calls.size());
   }

   @Test
   public void stopLocationAndDestroyStopTheUpdates() throws Exception {
      setUp(true, true, false);
      start(false, callback);
      // stopLocation answers success even with null arguments and no callback.
      assertTrue(service.onExtraCommand("stopLocation", null, null).getBoolean("success"));
      // Idles the looper before registrations are checked.
      idle();
      assertFalse(registered(NETWORK_PROVIDER));
      // Starts again, so destroy has an active request to end.
      start(false, callback);
      // A start still queued when the service goes is dropped too.
      service.onExtraCommand("startLocation", null, remote(callback));
      // destroy() runs onDestroy; the fix after it must reach no callback and find no request
      // left.
      controller.destroy();
      fix(NETWORK_PROVIDER);
      assertFalse(registered(NETWORK_PROVIDER));
      assertTrue(calls.isEmpty());
   }

   @Test
   public void newerStartReplacesTheOlder() throws Exception {
      setUp(true, true, false);
      final var older = new ArrayList();
      // The older start's callback only records names in its own list.
      start(false, (name, args) -> older.add(name));
      start(false, callback);
      fix(NETWORK_PROVIDER);
      // The fix goes only to the newer callback: one name and one Bundle.
      assertTrue(older.isEmpty());
      assertEquals(2, calls.size());
   }

   @Test
   public void otherCommandsGoToTheBaseService() throws Exception {
      // An unknown command answers null and calls nothing back.
      assertNull(service.onExtraCommand("openSettings", new Bundle(), remote(callback)));
      // A startLocation without a callback also answers null, and the idle shows that no callback
      // was made.
      assertNull(service.onExtraCommand("startLocation", new Bundle(), null));
      idle();
      assertTrue(calls.isEmpty());
   }
}
