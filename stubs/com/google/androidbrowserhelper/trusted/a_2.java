// Stand-in for the browser helper library's launcher activity, which no registry here serves: it
// hands the URL from j() to the browser with a VIEW intent.
package com.google.androidbrowserhelper.trusted;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public class a_2 extends Activity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      startActivity(new Intent(Intent.ACTION_VIEW, j()));
   }

   /**
    * The launching intent's data, else this activity's DEFAULT_URL meta-data.
    */
   protected Uri j() {
      final Uri data = getIntent().getData();
      if (data != null)
         return data;
      try {
         final Bundle metaData = getPackageManager().getActivityInfo(getComponentName(),
               PackageManager.GET_META_DATA).metaData;
         return Uri.parse(metaData.getString("android.support.customtabs.trusted.DEFAULT_URL"));
      } catch (PackageManager.NameNotFoundException ex) {
         throw new IllegalStateException(ex);
      }
   }
}
