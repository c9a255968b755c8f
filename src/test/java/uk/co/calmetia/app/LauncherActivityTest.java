/*
 * Robolectric tests of the URL that the launcher activity puts in the view intent it starts for
 * the browser. A plain start gives the launch URL. A deep link to the app's host over https on the
 * default port gets a marker query parameter added, and any other link passes unchanged.
 * OtherBuild swaps in another package name and host string to check the marker chosen for another
 * package.
 */
package uk.co.calmetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

   /**
    * Starts the activity that the manifest picks for the intent, and gives the URL that it hands to
    * the browser.
    */
   static String launch(Intent intent) throws Exception {
      // resolveActivity gives null when no manifest activity matches, which fails here with a
      // NullPointerException.
      final var info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
      return openedUrl(Class.forName(info.activityInfo.name), intent);
   }

   static String openedUrl(Class activityClass, Intent intent) {
      // In a new task, as the home screen and the browser start it.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      final var activity = (Activity)Robolectric.buildActivity(activityClass, intent).create().get();
      // The intent the activity started, which must be a view intent carrying the URL.
      final var browser = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, browser.getAction());
      return browser.getDataString();
   }

   static String openedUrl(Class activityClass, String action, String url) {
      return openedUrl(activityClass, new Intent(action, Uri.parse(url)));
   }

   @Test
   public void startHandsTheLaunchUrlToTheBrowser() throws Exception {
      // The application class declared in the manifest is the one in use.
      assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
      assertEquals("https://www.webapp.example/", launch(new Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("uk.co.calmetia.app")));
   }

   @Test
   public void deepLinkToTheHostIsMarkedForPlay() throws Exception {
      // An existing query is kept, and the marker is added after an ampersand.
      assertEquals("https://www.webapp.example/a?b=1&calmetia_play=1", launch(new Intent(
            Intent.ACTION_VIEW, Uri.parse("https://www.webapp.example/a?b=1"))));
      // An explicit :443, https's default port, still counts as the host and stays in the output.
      assertEquals("https://www.webapp.example:443/a?calmetia_play=1", openedUrl(
            LauncherActivity.class, Intent.ACTION_VIEW, "https://www.webapp.example:443/a"));
   }

   @Test
   public void otherLinksPassUnchanged() {
      // Plain http, another host and a non-default port all pass through unchanged.
      for (String url : new String[]{"http://www.webapp.example/a", "https://other.example/a",
            "https://www.webapp.example:8443/a"})
         assertEquals(url, openedUrl(LauncherActivity.class, Intent.ACTION_VIEW, url));
      // Only a view intent is treated as a deep link, so a send intent's data passes unchanged.
      assertEquals("https://www.webapp.example/a", openedUrl(LauncherActivity.class,
            Intent.ACTION_SEND, "https://www.webapp.example/a"));
   }

   /**
    * Another build of the app, with its own package and host.
    */
   public static class OtherBuild extends LauncherActivity {
      /**
       * Static, so each test sets it before building the activity, which reads it through
       * getPackageName.
       */
      static String packageName;

      @Override
      public String getPackageName() {
         return packageName;
      }

      @Override
      public Resources getResources() {
         final var base = super.getResources();
         // Wraps the real resources so that only hostName is swapped and every other string lookup
         // passes through.
         return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
               return id == R.string.hostName ? "app.calmetia.example" : super.getString(id);
            }
         };
      }
   }

   @Test
   public void directPackageMarksItsDeepLinks() {
      final var url = "https://app.calmetia.example/a";
      OtherBuild.packageName = "uk.co.calmetia.direct";
      // The direct package adds its own marker to a link to its host.
      assertEquals(url + "?calmetia_direct=1", openedUrl(OtherBuild.class, Intent.ACTION_VIEW, url));
      OtherBuild.packageName = "uk.co.calmetia.app";
      // Under the main package name, the same link to the swapped host passes unchanged.
      assertEquals(url, openedUrl(OtherBuild.class, Intent.ACTION_VIEW, url));
   }
}
