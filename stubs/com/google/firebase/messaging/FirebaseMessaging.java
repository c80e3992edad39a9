// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase:firebase-messaging,
// not served). The registration token is made on this machine: a random id, kept for the process
// until deleteToken drops it; the next getToken makes a new one. As the real SDK does, a new token
// is handed to the app's messaging service (the one declared for com.google.firebase.MESSAGING_EVENT)
// in a NEW_TOKEN start intent; the application context stands for the one FirebaseApp keeps.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private String token;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        synchronized (this) {
            if (token == null) {
                // The token is 32 hex characters made on the device, unlike FCM, whose tokens are
                // issued by its servers.
                token = UUID.randomUUID().toString().replace("-", "");
                onNewToken(token);
            }
            // The task has already completed when it is returned, unlike the SDK's, which
            // completes after it reaches the server.
            return Tasks.forResult(token);
        }
    }

    public Task<Void> deleteToken() {
        synchronized (this) {
            token = null;
        }
        return Tasks.forResult(null);
    }

    private static void onNewToken(String token) {
        Context context;
        try {
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return;
        }
        if (context == null) return;
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(event, 0);
        if (service == null) return;
        context.startService(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .setClassName(context, service.serviceInfo.name).putExtra("token", token));
    }
}
