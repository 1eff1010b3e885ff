// Stand-in for Firebase Messaging's RemoteMessage: only used as a parameter type by the app.
package com.google.firebase.messaging;

public final class RemoteMessage {
}
