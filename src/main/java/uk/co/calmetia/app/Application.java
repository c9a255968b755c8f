/*
 * Application class whose startup does only the platform's default work.
 */
package uk.co.calmetia.app;

public class Application extends android.app.Application {
   @Override
   public void onCreate() {
      super.onCreate();
   }
}
