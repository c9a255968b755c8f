// Stand-in for the callback that the browser hands in with a command; only the browser's binder
// can make the real one.
package o;

import android.os.Bundle;
import android.os.RemoteException;

public interface h_2 {
   void b(String callbackName, Bundle args) throws RemoteException;
}
