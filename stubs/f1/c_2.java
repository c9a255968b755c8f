// Stand-in for the browser helper library's delegation service, which no registry here serves. It
// handles no command of its own; binding the browser is the host's part.
package f1;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import o.h_2;

public class c_2 extends Service {
   public Bundle e(String commandName, Bundle args, h_2 callback) {
      return new Bundle();
   }

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }
}
