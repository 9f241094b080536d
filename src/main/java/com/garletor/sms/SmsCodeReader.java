/*
 * Watches the device SMS store for a newly received message that carries a four-digit code and
 * passes that code to a listener. start() must run first. It keeps the application context and
 * listener and, only when READ_SMS is granted, builds the handler and the content observer.
 * register() and unregister() then attach and detach that observer. The observer queries, matches
 * and extracts the code into a shared field, then posts an empty message so the handler delivers
 * it.
 */
package com.garletor.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.garletor.callback.SmsCodeListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmsCodeReader
{
  /**
   * Written by the observer and read by the handler; holds the most recently matched code, so a
   * later match overwrites it.
   */
  private String verifyCode;

  private Handler handler;

  private SmsCodeListener listener;

  private ContentObserver observer;

  private Context appContext;

  private static Uri smsUri = Uri.parse("content://sms/");

  /**
   * Guards against registering the observer twice or unregistering one that was never registered.
   */
  private Boolean registered = false;


  public final void start(Context context, final SmsCodeListener l) {
    appContext = context.getApplicationContext();
    listener = l;

    PackageManager pm = appContext.getPackageManager();
    boolean hasReadSmsPermission = pm.checkPermission("android.permission.READ_SMS", appContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    // Without READ_SMS no observer is created, so register() and unregister() do nothing
    if (hasReadSmsPermission) {
      // A Handler built without a Looper binds to the calling thread's looper, so start() needs a
      // looper thread and listener calls run on it.
      handler = new Handler() {
        public final void handleMessage(Message msg) {
          super.handleMessage(msg);
          if ((listener != null) && (verifyCode != null) && (verifyCode.length() > 0))
            listener.setVerifyCode(verifyCode);
        }
      };
      // Passing the handler makes onChange itself run on the handler's thread.
      observer = new ContentObserver(handler) {
        public final void onChange(boolean selfChange) {
          super.onChange(selfChange);
          try {
            ContentResolver cr = appContext.getContentResolver();
            String[] projection = { "body" };
            // Only messages received within the last minute
            String where = " date >  " + (System.currentTimeMillis() - 60000L);
            // Sorted newest first, so the single moveToNext below reads only the latest recent
            // message and ignores older ones from the same minute.
            Cursor cur = cr.query(smsUri, projection, where, null, "date desc");
            if (cur != null) {
              try {
                if (cur.moveToNext()) {
                  String body = cur.getString(cur.getColumnIndex("body"));
                  Pattern pattern = Pattern.compile("验证码是[0-9]{4}");
                  Matcher matcher = pattern.matcher(body);
                  if (matcher.find()) {
                    // The four digits follow the four-character prefix
                    verifyCode = matcher.group().substring(4, 8);
                    if (handler != null)
                      handler.sendEmptyMessage(0);
                  }
                }
              } finally {
                cur.close();
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      };
    }
  }

  public final void register() {
    if ((appContext != null) && (observer != null) && (!registered.booleanValue())) {
      registered = true;
      // With notifyForDescendants true, changes under child URIs of the SMS root also trigger
      // onChange.
      appContext.getContentResolver().registerContentObserver(smsUri, true, observer);
    }
  }

  public final void unregister() {
    if ((appContext != null) && (observer != null) && (registered.booleanValue())) {
      registered = false;
      appContext.getContentResolver().unregisterContentObserver(observer);
    }
  }
}
