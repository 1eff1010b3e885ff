package com.zenrorix.asdasdd.dsdfsd.cct;

import androidx.annotation.Keep;

import com.google.android.datatransport.runtime.backends.BackendFactory;
import com.google.android.datatransport.runtime.backends.CreationContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;

@Keep
public class CctBackendFactory implements BackendFactory {
  @Override
  public TransportBackend create(CreationContext context) {
    // The library's CctTransportBackend(Context, Clock, Clock) is package-private: its own factory builds it.
    return new com.google.android.datatransport.cct.CctBackendFactory().create(context);
  }
}
