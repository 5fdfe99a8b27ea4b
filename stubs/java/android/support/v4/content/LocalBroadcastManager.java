/*
 * Stand-in for the support library's android.support.v4.content.LocalBroadcastManager: one per
 * process (one per application object), it delivers a broadcast to the receivers whose filter matches it,
 * on the main thread after sendBroadcast returns, unless they were unregistered in between.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class LocalBroadcastManager {

    private static final Map<Context, LocalBroadcastManager> INSTANCES = new WeakHashMap<>();

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;
        boolean unregistered;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private LocalBroadcastManager(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (!INSTANCES.containsKey(appContext)) {
            INSTANCES.put(appContext, new LocalBroadcastManager(appContext));
        }
        return INSTANCES.get(appContext);
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        registrations.add(new Registration(receiver, filter));
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.receiver == receiver) {
                registration.unregistered = true;
                registrations.remove(registration);
            }
        }
    }

    public boolean sendBroadcast(final Intent intent) {
        final List<Registration> matching = new ArrayList<>();
        synchronized (this) {
            for (Registration registration : registrations) {
                // With resolve false, only the intent's set MIME type is matched. The support
                // library's manager resolves the type through the content resolver for an intent
                // with no component.
                if (registration.filter.match(appContext.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
                    matching.add(registration);
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Registration registration : matching) {
                    if (!registration.unregistered) {
                        registration.receiver.onReceive(appContext, intent);
                    }
                }
            }
        });
        return !matching.isEmpty();
    }
}
