/*
 * Sends payloads to the silent push receiver as broadcasts and checks which of them turn into
 * notifications. Update and post payloads are stored under the ids TYPE_UPDATE and TYPE_POST, so
 * each test reads them back by id or counts all of them.
 */
package com.norvetro.savefrom;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SilentPushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * The action is the package name plus a fixed suffix, the broadcast is limited to this
     * package, and the idle delivers it before the test reads anything.
     */
    private void push(String payload) {
        app.sendBroadcast(new Intent(app.getPackageName() + ".action.ymp.SILENT_PUSH_RECEIVE")
                .setPackage(app.getPackageName()).putExtra(".extra.payload", payload));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void updateAndPostPayloadsBecomeNotifications() {
        // Version code 51 is accepted here, while 50 in the next test is not.
        push("{\"type\":1,\"versionCode\":51,\"title\":\"Version 3.8\",\"description\":\"Click to update\",\"url\":\"market://details?id=x\"}");
        push("{\"type\":2,\"title\":\"News\",\"description\":\"Read it\",\"url\":\"https://savefrom.example/news\"}");

        Notification update = notifications.getNotification(SilentPushReceiver.TYPE_UPDATE);
        assertEquals("Version 3.8", update.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("market://details?id=x", shadowOf(update.contentIntent).getSavedIntent().getDataString());
        // An update notification carries a large icon as well as its title and link.
        assertNotNull(update.getLargeIcon());
        assertEquals("News", notifications.getNotification(SilentPushReceiver.TYPE_POST).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void oldVersionsAndBadPayloadsPostNothing() {
        push("{\"type\":1,\"versionCode\":50,\"title\":\"Old\",\"description\":\"d\",\"url\":\"market://details?id=x\"}");
        // Non-JSON text, a post without url and an unknown type 3 are each dropped.
        push("not json");
        push("{\"type\":2,\"title\":\"No link\",\"description\":\"d\"}");
        push("{\"type\":3,\"title\":\"Unknown\",\"description\":\"d\",\"url\":\"https://savefrom.example/\"}");

        // Zero notifications shows that none of the four payloads posted anything.
        assertEquals(0, notifications.size());
        assertNull(notifications.getNotification(SilentPushReceiver.TYPE_UPDATE));
    }
}
