/*
 * Plays a recorded voice file when its view is clicked and animates an icon while it plays,
 * through either the loudspeaker or the earpiece. Two static fields are shared across all
 * instances: isPlaying, and currentPlayListener, the listener whose playback a later click must
 * stop, so a click on another voice first stops the current one. Playback ends in stopPlayVoice,
 * either on completion or on a second click, and that call resets the icon and the audio mode.
 * getTimes is a separate static helper that reads a file's duration.
 */
package cn.alvarel.android.api.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import cn.alvarel.android.R;

public class VoicePlayClickListener implements View.OnClickListener {

    private String path;
    private Context mContext;
    private ImageView voiceIcon;
    private AnimationDrawable voiceAnimation = null;
    private MediaPlayer mediaPlayer = null;
    private int voiceTimes = 0;

    public static boolean isPlaying = false;
    private boolean audioMode;// true-扬声器播放 false-听筒播放

    public static VoicePlayClickListener currentPlayListener = null;

    /**
     * Each new instance becomes currentPlayListener. onClick makes the clicked listener current
     * before it starts playing.
     */
    public VoicePlayClickListener(ImageView v, Context context, String voicePath, boolean audiomode) {
        voiceIcon = v;
        path = voicePath;
        mContext = context;
        audioMode = audiomode;
        currentPlayListener = this;
    }

    @Override
    public void onClick(View v) {
        // A click on the listener that is already playing only stops it, so clicks toggle; a click
        // on another listener stops the old playback and starts this one.
        if (isPlaying) {
            boolean same = currentPlayListener == this;
            currentPlayListener.stopPlayVoice();
            if (same) {
                return;
            }
        }
        currentPlayListener = this;
        startPlayVoice(audioMode);
    }

    public void startPlayVoice(boolean audioMode) {
        // A new player is created for each start; stopPlayVoice and the completion callback
        // release it.
        mediaPlayer = new MediaPlayer();
        AudioManager audioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioMode) {// 扬声器播放
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {// 听筒播放
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        try {
            mediaPlayer.setDataSource(path);
            // prepare is synchronous, so a file that cannot be read or decoded throws here and
            // lands in the catch.
            mediaPlayer.prepare();// 准备
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Releasing and nulling the player first makes stopPlayVoice skip its
                            // own stop and release on the already released player, while it still
                            // stops the animation and restores the mode.
                            mediaPlayer.release();
                            mediaPlayer = null;
                            stopPlayVoice();// stop animation
                        }
                    });
            // If any step throws, this is not reached, so isPlaying stays false and no animation
            // runs.
            isPlaying = true;
            mediaPlayer.start();
            showAnimation();
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            isPlaying = false;
            // The mode is put back because the earpiece branch may already have switched it to
            // MODE_IN_CALL.
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * 获取音频的播放时长
     */
    public static String getTimes(String voicePath) {
        String voiceTimes = "";
        double size = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(voicePath);
            mediaPlayer.prepare(); // 准备
            size = mediaPlayer.getDuration();
            // Duration is in milliseconds and is rounded up to whole seconds: 2300 ms gives 3''. A
            // failure leaves voiceTimes empty.
            voiceTimes = (int) Math.ceil(size / 1000) + "''";
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        }
        return voiceTimes;
    }

    /**
     * Does nothing unless something is playing; unlike stopPlayVoice it leaves the icon as it is
     * and clears currentPlayListener.
     */
    public void exitPlay() {
        if (isPlaying) {
            voiceAnimation.stop();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                isPlaying = false;
            }
            ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE))
                    .setMode(AudioManager.MODE_NORMAL);
            if (currentPlayListener != null) {
                currentPlayListener = null;
            }
        }
    }

    public void stopPlayVoice() {
        // voiceAnimation is assigned only in showAnimation, so this expects a start that got as
        // far as the animation.
        voiceAnimation.stop();
        voiceIcon.setImageResource(R.drawable.voice_playing);
        // stop play voice
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE))
                .setMode(AudioManager.MODE_NORMAL);
        isPlaying = false;
    }

    public void setPath(String voicePath) {
        this.path = voicePath;
    }

    /**
     * play_voice must be an animation drawable, since getDrawable is cast to AnimationDrawable
     * after it is set.
     */
    private void showAnimation() {
        // play voice, and start animation
        voiceIcon.setImageResource(R.drawable.play_voice);
        voiceAnimation = (AnimationDrawable) voiceIcon.getDrawable();
        voiceAnimation.start();
    }
}
