package radios.diver.radio.online.Classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import radios.diver.radio.online.VALUES;

/**
 * Fired by the sleep timer that VALUES.setAlarm sets: stops the player
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RadioPlayer.instance(context).stop();
        VALUES.RemoveAlarm();
    }
}
