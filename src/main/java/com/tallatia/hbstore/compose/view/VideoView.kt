/*
 * Plays a muted video in Compose, with no on-screen controls, through one ExoPlayer that reads
 * media via VideoCache's data source factory and is returned to the caller. The player is
 * remembered per context. A DisposableEffect attaches a listener that sends duration, position,
 * pause, completion and error events to the callbacks, and it releases the player on dispose. A
 * LaunchedEffect loads the URI, seeks to the start time and prepares. The callbacks are wrapped in
 * rememberUpdatedState, so the long-lived listener always calls the newest lambdas. Nothing here
 * calls play, so playback is driven through the returned player.
 */
package com.tallatia.hbstore.compose.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.RenderersFactory
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.utils.VideoCache

@Composable
fun VideoView(
    videoUri: String,
    viewModifier: Modifier,
    startTime: State<Int> = mutableStateOf(0),
    onDurationFoundCallback: (Long) -> Unit,
    onPlayPositionCallback: (Long) -> Unit,
    onPausePositionCallback: (Long) -> Unit,
    onVideoCompleteCallback: (Boolean) -> Unit,
    onPlaybackError: (PlaybackException) -> Unit = {}
): ExoPlayer {
    val context = LocalContext.current

    val durationFoundCallback = rememberUpdatedState(onDurationFoundCallback)
    val playPositionCallback = rememberUpdatedState(onPlayPositionCallback)
    val pausePositionCallback = rememberUpdatedState(onPausePositionCallback)
    val videoCompleteCallback = rememberUpdatedState(onVideoCompleteCallback)
    val playbackErrorCallback = rememberUpdatedState(onPlaybackError)

    // A context change builds a new player. The old one is released by the DisposableEffect keyed
    // on it, so two players never stay bound at once.
    val exoPlayer = remember(context) {
        ExoPlayer.Builder(context)
            .setRenderersFactory(createRenderersFactory(context.applicationContext, preferExtensionRenderer = true))
            .setMediaSourceFactory(DefaultMediaSourceFactory(VideoCache.createDataSourceFactory(context.applicationContext)))
            .build()
            .apply {
                // A volume of 0 keeps the video silent.
                volume = 0f
                repeatMode = Player.REPEAT_MODE_OFF
            }
    }

    DisposableEffect(exoPlayer) {
        bindPlayerListeners(
            player = exoPlayer,
            playPositionCallback = playPositionCallback,
            videoCompleteCallback = videoCompleteCallback,
            durationFoundCallback = durationFoundCallback,
            pausePositionCallback = pausePositionCallback,
            playbackErrorCallback = playbackErrorCallback
        )
    }

    // Keyed on videoUri, so a new URI replaces the media item. A change to startTime alone does
    // not rerun this block.
    LaunchedEffect(exoPlayer, videoUri) {
        exoPlayer.setMediaItem(MediaItem.fromUri(videoUri))
        // startTime is read once per run and used as milliseconds. For example, a value of 1500
        // seeks to 1.5 s before prepare; a value of 0 or below leaves the player at the start.
        val startPosition = startTime.value.toLong()
        if (startPosition > 0) {
            exoPlayer.seekTo(startPosition)
        }
        exoPlayer.prepare()
    }

    // update sets the player again on every recomposition. If the remembered player changes, the
    // existing view is moved to it.
    AndroidView(
        modifier = viewModifier.then(Modifier.background(MaterialTheme.colors.getPrimary())),
        factory = { createPlayerView(context, exoPlayer) },
        update = { playerView -> attachPlayerToView(exoPlayer, playerView) }
    )

    return exoPlayer
}

private fun DisposableEffectScope.bindPlayerListeners(
    player: ExoPlayer,
    playPositionCallback: State<(Long) -> Unit>,
    videoCompleteCallback: State<(Boolean) -> Unit>,
    durationFoundCallback: State<(Long) -> Unit>,
    pausePositionCallback: State<(Long) -> Unit>,
    playbackErrorCallback: State<(PlaybackException) -> Unit>
): DisposableEffectResult {
    // Uses the main looper, so the progress runnable runs on the thread that receives the listener
    // callbacks.
    val handler = Handler(Looper.getMainLooper())
    // Reports the play position about every 33 ms while the player is playing
    val updateProgressAction = object : Runnable {
        override fun run() {
            // The loop ends on its own once playback stops, because it only reposts itself while
            // isPlaying is true.
            if (player.isPlaying) {
                playPositionCallback.value.invoke(player.currentPosition)
                handler.postDelayed(this, 33)
            }
        }
    }

    val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                // Fires on every transition to READY, not only the first. This includes the READY
                // that follows the seek to 0 after the video ends.
                Player.STATE_READY -> durationFoundCallback.value.invoke(player.duration)

                // With repeat off, the player stops and reports completion. It then rewinds to 0,
                // so the next play starts from the beginning.
                Player.STATE_ENDED -> {
                    player.playWhenReady = false
                    videoCompleteCallback.value.invoke(true)
                    player.seekTo(0)
                }
            }
            super.onPlaybackStateChanged(playbackState)
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            playbackErrorCallback.value.invoke(error)
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            if (isPlaying) {
                // Posting starts the position loop. The else branch removes it first, so
                // restarting cannot leave two loops queued.
                handler.post(updateProgressAction)
            } else {
                handler.removeCallbacks(updateProgressAction)
                // The pause position is reported each time playback stops, including when the
                // video ends or buffers.
                pausePositionCallback.value.invoke(player.currentPosition)
            }
        }
    }

    player.addListener(listener)

    // Pending runnables are cleared first so none can touch the player after it is released below.
    return onDispose {
        handler.removeCallbacksAndMessages(null)
        player.removeListener(listener)
        player.release()
    }
}

private fun createPlayerView(
    context: Context,
    player: ExoPlayer
): PlayerView = PlayerView(context).apply {
    useController = false
    // ZOOM fills the view and crops the video instead of adding letterbox bars.
    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
    layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    this.player = player
}

private fun attachPlayerToView(
    player: ExoPlayer,
    playerView: PlayerView
) {
    playerView.player = player
}

@UnstableApi
private fun createRenderersFactory(context: Context, preferExtensionRenderer: Boolean): RenderersFactory {
    // PREFER picks extension decoders ahead of the built-in ones, while ON uses them only as a
    // fallback.
    val extensionRendererMode = if (preferExtensionRenderer) {
        DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
    } else {
        DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
    }
    // Decoder fallback lets playback try another decoder if the first one fails to initialise.
    return DefaultRenderersFactory(context.applicationContext)
        .setExtensionRendererMode(extensionRendererMode)
        .setEnableDecoderFallback(true)
}
