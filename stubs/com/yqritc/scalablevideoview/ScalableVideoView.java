// Stand-in for the scalable video view library that no registry serves: a TextureView that plays one file through a MediaPlayer, scaled to fill the view (center crop).
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * This stub offers only the calls shown here, while the library also has pause, seekTo and asset
 * or raw-resource sources, among others.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaPlayer mediaPlayer;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    private MediaPlayer player() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    scaleVideo(width, height);
                }
            });
            if (isAvailable()) mediaPlayer.setSurface(new Surface(getSurfaceTexture()));
        }
        return mediaPlayer;
    }

    public void setDataSource(String path) throws IOException {
        player().setDataSource(path);
    }

    public void prepareAsync(MediaPlayer.OnPreparedListener listener) {
        player().setOnPreparedListener(listener);
        player().prepareAsync();
    }

    public void start() {
        player().start();
    }

    public boolean isPlaying() {
        return (mediaPlayer != null) && mediaPlayer.isPlaying();
    }

    public void stop() {
        if (mediaPlayer != null) mediaPlayer.stop();
    }

    public void setLooping(boolean looping) {
        player().setLooping(looping);
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Center crop: the video keeps its aspect ratio and covers the whole view. */
    private void scaleVideo(int videoWidth, int videoHeight) {
        // This stub always scales to center crop, while the library chooses its scaling from a
        // scalable type set on the view.
        if ((videoWidth == 0) || (videoHeight == 0) || (getWidth() == 0) || (getHeight() == 0)) return;
        float sx = (float) getWidth() / videoWidth, sy = (float) getHeight() / videoHeight;
        float scale = Math.max(sx, sy);
        Matrix matrix = new Matrix();
        matrix.setScale(scale * videoWidth / getWidth(), scale * videoHeight / getHeight(), getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mediaPlayer != null) mediaPlayer.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mediaPlayer != null) scaleVideo(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
