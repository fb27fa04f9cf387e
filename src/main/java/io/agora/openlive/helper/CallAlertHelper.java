/*
 * Plays a call alert sound and a repeating vibration through one MediaPlayer and one Vibrator held
 * by a lazily created singleton. startAlert picks the device's default ringtone or a bundled raw
 * sound, then starts vibration; stopAll stops and releases the player and cancels vibration. Both
 * sound paths share the mediaPlayer field, and their prepared and completion listeners check it
 * for null so that once stopAll has cleared it they cannot restart playback.
 */
package io.agora.openlive.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.dallavan.zily.common.ActivityTracker;
import com.dynamicload.framework.util.AppContextHolder;

import io.agora.openlive.AppResourceIds;

import java.io.IOException;

public class CallAlertHelper {

    private static CallAlertHelper instance = null;

    public static CallAlertHelper getInstance() {
        // The class lock ensures only the first caller constructs the instance.
        synchronized (CallAlertHelper.class) {
            if (instance == null) {
                instance = new CallAlertHelper();
            }
        }
        return instance;
    }

    /**
     * Shared by both sound paths; null means nothing is playing or the player was released.
     */
    MediaPlayer mediaPlayer = null;

    public void stopAll() {
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopVibration();
    }

    private Uri getDefaultRingtoneUri() {
        Uri uri = null;
        try {
            // Any exception from the lookup leaves uri null, which makes playRingtone return
            // silently.
            uri = RingtoneManager.getActualDefaultRingtoneUri(AppContextHolder.getContext(), RingtoneManager.TYPE_RINGTONE);
        } catch (Exception e) {

        }
        return uri;
    }

    /**
     * 使用播放器播放铃声资源文件
     */
    private void playRingtone() {
        final Uri notification = getDefaultRingtoneUri();
        if(notification == null) {
            return;
        }

        if (mediaPlayer == null) {
            // MediaPlayer.create returns null when it fails, which the next check handles.
            mediaPlayer = MediaPlayer.create(AppContextHolder.getContext(), notification);
        }
        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.setLooping(true);
        try {
            // Exceptions from prepare are only logged; playback is still started below.
            mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                if(mediaPlayer != null) {
                    mediaPlayer.start();
                    mediaPlayer.setVolume(0.8f,0.8f);
                }

            }
        });
        // Started directly as well, so sound does not depend on the prepared listener firing.
        mediaPlayer.start();
    }

    public void startAlert(boolean ifDefaultAlert) {
        if(ifDefaultAlert) {
            playRingtone();
        } else {
            // The raw sound needs the current activity from ActivityTracker for its volume stream
            // and resources.
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            playRawSound(activity);
        }
        startVibration();
    }

    Vibrator vibrator;
    /**
     * Millisecond durations alternating wait and vibrate (wait 200, buzz 300, wait 200, buzz 300);
     * repeat index 0 loops the whole pattern until cancel.
     */
    long[] vibratePattern = new long[]{200, 300, 200, 300};

    private void startVibration() {
        // Cancels a running pattern first, then the cached Vibrator is reused for the new one.
        if (vibrator != null) {
            stopVibration();
        }

        if (vibrator == null) {
            vibrator = (Vibrator) AppContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(vibratePattern, 0);
    }

    public void stopVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private void playRawSound(final Activity activity) {
        // Any previous player is stopped and released, so each raw-sound alert builds a fresh
        // MediaPlayer.
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (mediaPlayer == null) {
            // Routes this activity's hardware volume keys to the music stream the sound plays on.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

            if(mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            AssetFileDescriptor file = activity.getApplication().getResources().openRawResourceFd(AppResourceIds.raw.test);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has returned.
                file.close();

                // Preparation runs asynchronously; playback begins in onPrepared at 80% volume on
                // both channels.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if(mediaPlayer != null) {
                            mediaPlayer.start();
                            mediaPlayer.setVolume(0.8f,0.8f);
                        }

                    }
                });
                // On completion the sound restarts and looping is switched on, so it repeats until
                // stopAll clears the field.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if(mediaPlayer == null) {
                            return;
                        }
                        mediaPlayer.start();
                        mediaPlayer.setLooping(true);
                    }

                });

            } catch (IOException e) {
                // On an IOException the reference is cleared, so no sound plays but startAlert
                // still starts vibration.
                mediaPlayer = null;
            }
        }
    }
}
