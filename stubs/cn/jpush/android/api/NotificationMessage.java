// Stand-in for JPush's NotificationMessage: only used as a type argument by the app.
package cn.jpush.android.api;

public class NotificationMessage {
}
