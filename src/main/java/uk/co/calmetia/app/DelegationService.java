/*
 * Serves location to a trusted web activity client through extra commands. startLocation and
 * stopLocation are posted to a main-looper handler, and every other command goes to the base
 * service. At most one LocationRelay is current, held in activeListener; starting replaces it.
 * Each relay registers with one or more platform providers, turns fixes into
 * onNewLocationAvailable bundles and failures into onNewErrorAvailable bundles, and sends them
 * through the client's callback. Command work and location callbacks run on the main looper, so
 * activeListener is used from one thread.
 */
package uk.co.calmetia.app;

import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import androidx.browser.trusted.TrustedWebActivityCallbackRemote;

import java.util.ArrayList;
import java.util.List;

public class DelegationService extends com.google.androidbrowserhelper.trusted.DelegationService {

   private final Handler handler = new Handler(Looper.getMainLooper());

   private LocationRelay activeListener;

   @Override
   public Bundle onExtraCommand(String commandName, Bundle args,
         TrustedWebActivityCallbackRemote callback) {
      // A start with no callback has nowhere to report and falls through to the base class.
      if ("startLocation".equals(commandName) && callback != null) {
         final boolean enableHighAccuracy = args != null &&
               args.getBoolean("enableHighAccuracy");
         handler.post(() -> startLocationUpdates(enableHighAccuracy, callback));
      } else if ("stopLocation".equals(commandName)) {
         handler.post(this::stopLocationUpdates);
      } else {
         return super.onExtraCommand(commandName, args, callback);
      }
      // Success only means the work was queued; the real outcome reaches the client later through
      // the callback.
      final var result = new Bundle();
      result.putBoolean("success", true);
      return result;
   }

   @Override
   public void onDestroy() {
      // Dropping queued commands first keeps a pending start from registering a listener after
      // teardown.
      handler.removeCallbacksAndMessages(null);
      stopLocationUpdates();
      super.onDestroy();
   }

   private void startLocationUpdates(boolean enableHighAccuracy,
         TrustedWebActivityCallbackRemote callback) {
      // Any previous relay is unregistered first, so repeated starts keep a single registration.
      stopLocationUpdates();
      LocationManager locationManager = getSystemService(LocationManager.class);
      LocationRelay listener = new LocationRelay(locationManager, callback);
      // The relay is made current before the permission check, so notifyError passes dispatch's
      // activeListener check and also unregisters it.
      activeListener = listener;

      final boolean preciseLocation = checkSelfPermission("android.permission.ACCESS_FINE_LOCATION")
            == PackageManager.PERMISSION_GRANTED;
      final boolean anyLocation = preciseLocation ||
            checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION")
                  == PackageManager.PERMISSION_GRANTED;
      if (locationManager == null || !anyLocation) {
         listener.notifyError("Foreground location is unavailable or permission was declined.");
         return;
      }

      // Network is tried first. GPS is added when fine permission exists and high accuracy was
      // requested or network failed. The fused provider is tried only on Android S and later when
      // neither started.
      boolean started = listener.startProvider(LocationManager.NETWORK_PROVIDER);
      if (preciseLocation && (enableHighAccuracy || !started)) {
         started = listener.startProvider(LocationManager.GPS_PROVIDER) || started;
      }
      if (!started && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
         listener.startProvider("fused");
      }

      // Checks the list rather than started because the fused attempt's result is not kept.
      if (listener.registeredProviders.isEmpty())
         listener.notifyError("Enable location on your device and try again.");
   }

   private void stopLocationUpdates() {
      LocationRelay previous = activeListener;
      // Clearing the field first makes dispatch drop any late callback from the old relay;
      // removeUpdates is skipped when nothing was registered.
      activeListener = null;
      if (previous != null && !previous.registeredProviders.isEmpty())
         previous.locationManager.removeUpdates(previous);
   }

   private final class LocationRelay implements LocationListener {

      private final LocationManager locationManager;

      private final TrustedWebActivityCallbackRemote callback;

      /**
       * Providers whose registration succeeded; stopLocationUpdates and onProviderDisabled rely on
       * it.
       */
      private final List registeredProviders = new ArrayList<>();

      LocationRelay(LocationManager locationManager, TrustedWebActivityCallbackRemote callback) {
         this.locationManager = locationManager;
         this.callback = callback;
      }

      @Override
      public void onLocationChanged(Location location) {
         final var result = new Bundle();
         result.putDouble("latitude", location.getLatitude());
         result.putDouble("longitude", location.getLongitude());
         result.putLong("timeStamp", location.getTime());
         if (location.hasAccuracy())
            result.putDouble("accuracy", location.getAccuracy());
         if (location.hasAltitude())
            result.putDouble("altitude", location.getAltitude());
         if (location.hasBearing())
            result.putDouble("bearing", location.getBearing());
         if (location.hasSpeed())
            result.putDouble("speed", location.getSpeed());
         dispatch("onNewLocationAvailable", result);
      }

      @Override
      public void onProviderDisabled(String provider) {
         // Reports only when every registered provider is off, e.g. GPS turning off while network
         // is still on sends nothing.
         for (Object activeProvider : registeredProviders) {
            if (locationManager.isProviderEnabled((String)activeProvider))
               return;
         }
         notifyError("Location has been turned off on your device.");
      }

      @Override
      public void onProviderEnabled(String provider) {
      }

      @Override
      public void onStatusChanged(String provider, int status, Bundle extras) {
      }

      void dispatch(String method, Bundle args) {
         // A relay that is no longer current sends nothing; a RemoteException means the client
         // can't be reached, so updates stop.
         if (activeListener != this)
            return;
         try {
            callback.runExtraCallback(method, args);
         } catch (RemoteException ex) {
            stopLocationUpdates();
         }
      }

      boolean startProvider(String provider) {
         try {
            if (!locationManager.isProviderEnabled(provider))
               return false;
            // Asks for updates at most every 1000 ms with no minimum distance, delivered on the
            // handler's main looper; an unknown provider or a missing permission counts as not
            // started.
            locationManager.requestLocationUpdates(provider, 1000L, 0f, this, handler.getLooper());
            registeredProviders.add(provider);
            return true;
         } catch (SecurityException | IllegalArgumentException ex) {
            return false;
         }
      }

      void notifyError(String message) {
         final var result = new Bundle();
         result.putString("message", message);
         dispatch("onNewErrorAvailable", result);
         // If dispatch already stopped after a RemoteException, activeListener is null here, so no
         // second stop happens.
         if (activeListener == this)
            stopLocationUpdates();
      }
   }
}
