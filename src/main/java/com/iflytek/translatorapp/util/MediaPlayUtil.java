/*
 * Plays one sound at a time through a single shared MediaPlayer and reports progress to a
 * StateListener. play stops any current sound, creates the player if needed, sets a local file or
 * a path or URL as the source, prepares synchronously and starts. Completion, an error or a failed
 * setup each release the player, so the next play creates a fresh one.
 */
package com.iflytek.translatorapp.util;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

import com.iflytek.translatorapp.translation.StateListener;

public class MediaPlayUtil {
    private static MediaPlayer mediaPlayer;


    /**
     * reset before release clears the current source, and nulling the field lets ensurePlayer
     * build a new player later.
     */
    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static void play(final int type, String path, final StateListener listener) {
        stop();
        ensurePlayer();
        try {
            // Type 1 opens the file and passes its descriptor, and type 2 passes the string
            // itself. Any other type sets no source, so prepare fails and the catch path reports
            // onResume.
            if (type == 1) {
                File file = new File(path);
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    mediaPlayer.setDataSource(inputStream.getFD());
                }
            } else if (type == 2) {
                mediaPlayer.setDataSource(path);
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d("MediaPlayUtil", "MediaPlayer prepared");
                    if (listener != null) {
                        // The listener hears onText and onStart only for type 2 sources; type 1
                        // playback gets no start callback.
                        if (type == 2) {
                            listener.onText("");
                            listener.onStart();
                        }
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("MediaPlayUtil", "playSound onCompletion");
                    if (listener != null) {
                        // Completion reports onPause and errors report onResume, then both release
                        // the player.
                        listener.onPause();
                    }
                    release();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.w("MediaPlayUtil", "playSound onError,what:" + what + ",extra:" + extra);
                    if (listener != null) {
                        listener.onResume();
                    }
                    release();
                    return false;
                }
            });

            // prepare blocks the calling thread until the source is ready, which for a type 2
            // network path can take a while.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Log.w("MediaPlayUtil", "playSound failed", e);
            if (listener != null) {
                listener.onResume();
            }
            release();
        }
    }

    public static void stop() {
        try {
            // Only a playing player is stopped and reset back to idle, keeping the instance for
            // reuse; a paused or finished one is left as it is.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            Log.w("MediaPlayUtil", "media player stop failed", e);
            release();
        }
    }

    private static void ensurePlayer() {
        if (null == mediaPlayer) {
            synchronized (MediaPlayUtil.class) {
                if (null == mediaPlayer) {
                    mediaPlayer = createPlayer();
                }
            }
        }
    }

    private static MediaPlayer createPlayer() {
        MediaPlayer player = new MediaPlayer();
        // The legacy STREAM_MUSIC type routes playback as media audio.
        player.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build()
        );
        return player;
    }
}
