/*
 * Declares a service whose onBind returns null, so clients that bind to it receive no interface.
 */
package com.zenrorix.asdasdd.dsdfsd.runtime.backends;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TransportBackendDiscovery extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
