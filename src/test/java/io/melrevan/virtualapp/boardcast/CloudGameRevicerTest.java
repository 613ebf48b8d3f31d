/*
 * Registers a CloudGameRevicer for the cloud-game queue action on the test application, sends one
 * broadcast and checks that the receiver unpacks the intent into its callback. The callback gets
 * the binder stored under "swtranslate" inside the nested "aidlBundle" extra, the game name, the
 * image URL and the position, in that order.
 */
package io.melrevan.virtualapp.boardcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class CloudGameRevicerTest {

    @Test
    public void aQueueBroadcastReachesTheCallbackWithItsPlaceGameAndBinder() {
        Context app = RuntimeEnvironment.getApplication();
        // Slots hold binder, game name, image URL and position in callback order; slot 0 stays
        // null until the callback has run.
        Object[] heard = new Object[4];
        app.registerReceiver(new CloudGameRevicer((binder, gameName, imgUrl, position) -> {
            heard[0] = binder;
            heard[1] = gameName;
            heard[2] = imgUrl;
            heard[3] = position;
        }), new IntentFilter(CloudGameRevicer.ACTION_CLOUD_GAME_QUEUE));

        // A fresh Binder lets assertSame check that the object handed to the callback is this very
        // instance.
        IBinder translate = new Binder();
        Bundle aidl = new Bundle();
        aidl.putBinder("swtranslate", translate);
        app.sendBroadcast(new Intent(CloudGameRevicer.ACTION_CLOUD_GAME_QUEUE)
                .putExtra("position", 3).putExtra("gameName", "星际远航").putExtra("imgUrl", "http://127.0.0.1/i.png")
                .putExtra("aidlBundle", aidl));
        // Delivery happens on the main looper, not inside sendBroadcast, so the test runs the
        // looper until the callback has filled slot 0.
        MainLooper.idleUntil(() -> heard[0] != null);

        assertSame(translate, heard[0]);
        assertArrayEquals(new Object[]{"星际远航", "http://127.0.0.1/i.png", 3}, new Object[]{heard[1], heard[2], heard[3]});
    }
}
