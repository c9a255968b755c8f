/*
 * Launcher that, after the base setup, leaves screen orientation unspecified and tags qualifying
 * launch URLs with a query flag.
 */
package uk.co.calmetia.app;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

public class LauncherActivity extends com.google.androidbrowserhelper.trusted.LauncherActivity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O)
         setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
      else
         setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
   }

   @Override
   protected Uri getLaunchingUrl() {
      final var result = super.getLaunchingUrl();
      final String host = getString(R.string.hostName);
      // The URL is left alone unless the intent is a VIEW, the scheme is https in any letter case,
      // and the authority matches the configured host, either bare or with :443.
      if (!android.content.Intent.ACTION_VIEW.equals(getIntent().getAction()) ||
            !"https".equalsIgnoreCase(result.getScheme()) ||
            !host.equalsIgnoreCase(result.getEncodedAuthority()) &&
                  !(host + ":443").equalsIgnoreCase(result.getEncodedAuthority()))
         return result;
      // Only the first matching branch applies, so at most one parameter set to 1 is appended.
      if ("www.webapp.example".equals(host))
         return result.buildUpon().appendQueryParameter("calmetia_play", "1").build();
      if ("uk.co.calmetia.direct".equals(getPackageName()))
         return result.buildUpon().appendQueryParameter("calmetia_direct", "1").build();
      return result;
   }
}
