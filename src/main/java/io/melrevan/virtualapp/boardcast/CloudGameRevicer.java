/*
 * Receives cloud-game queue broadcasts and passes their contents to the one callback supplied at
 * construction. For the queue action, onReceive reads a position (default 0), a game name, an
 * image URL and a binder from a nested bundle, then hands all four to QueueCallback. Any other
 * action is ignored.
 */
package io.melrevan.virtualapp.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class CloudGameRevicer extends BroadcastReceiver {

    public static final String ACTION_CLOUD_GAME_QUEUE = "com.xmbz.calromex.cloudgame.queue";

    private final QueueCallback callback;

    public CloudGameRevicer(QueueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_CLOUD_GAME_QUEUE.equals(intent.getAction())){
            int position = intent.getIntExtra("position",0);
            String gameName = intent.getStringExtra("gameName");
            String imgUrl = intent.getStringExtra("imgUrl");
            Bundle bundle = intent.getBundleExtra("aidlBundle");
            IBinder swtranslate = bundle.getBinder("swtranslate");
            // With a null callback the intent is still parsed, but nothing else happens.
            if (callback !=null){
                callback.onQueueUpdate(swtranslate,gameName,imgUrl,position);
            }
        }
    }


    public interface QueueCallback{
        void onQueueUpdate(IBinder swtranslate, String gameName, String imgUrl, int position);
    }
}
