/*
 * Plays alarm sounds on the alarm stream through one static MediaPlayer, which stopRing releases.
 * playRing takes position 0 for the bundled asset and n for system alarm ringtone n-1, and loops
 * the sound. With fade, it starts the alarm stream at volume 0 and raises it once a second up to
 * maxVolume. Without fade, it sets the volume to 7 before starting.
 */
package com.im.alarm.clock;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;

import java.io.IOException;

public class RingPlayer {

    /**
     * Holds the most recently created player. stopRing acts on it only while it is playing.
     */
    private static MediaPlayer mp;

    public static void playRing(Context context, int ringPosition, boolean fade, int maxVolume) {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mp = new MediaPlayer();
        RingtoneManager ringManager = new RingtoneManager(context);
        ringManager.setType(RingtoneManager.TYPE_ALARM);
        // Loads the ringtone cursor that getRingtoneUri reads positions from.
        ringManager.getCursor();
        if (fade) {
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 7, 0);
        }
        mp.reset();
        try {
            if (ringPosition == 0) {
                String assetName = "ring/sweet-morning.mp3";
                AssetManager am = context.getAssets();
                AssetFileDescriptor afd = am.openFd(assetName);
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mp.setAudioStreamType(AudioManager.STREAM_ALARM);
            } else {
                // Shifts the position by one because index 0 of the picker list is the bundled
                // asset. With no such ringtone, it returns before starting the player.
                Uri uri = ringManager.getRingtoneUri(ringPosition - 1);
                if (uri == null) {
                    return;
                }
                mp.setDataSource(context, uri);
                mp.setAudioStreamType(AudioManager.STREAM_ALARM);
            }
            mp.setLooping(true);
            mp.prepare();
            mp.start();
            if (fade) {
                final Handler handler = new Handler();
                final int[] count = {0};
                // raise the alarm volume by one step per second up to the maximum
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, count[0], 0);
                        handler.postDelayed(this, 1000);
                        if (count[0] >= maxVolume) {
                            handler.removeCallbacks(this);
                        }
                        count[0]++;
                    }
                }, 0);
            }
        } catch (IOException e) {
            e.printStackTrace();
            mp.release();
            mp = null;
        }
    }

    public static void stopRing() {
        // A player that is not playing, for example one left after an early return, is neither
        // stopped nor released here.
        if (mp != null && mp.isPlaying()) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

}
