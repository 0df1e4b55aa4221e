/*
 * Implements every callback of this package's YouTubePlayerListener with a body that does nothing.
 * A subclass can then be passed wherever that listener is expected while overriding only the
 * events it reacts to. Events it does not override are received and dropped.
 */
package youtube.listener

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackQuality
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackRate
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer

/**
 * Convenience class for [YouTubePlayerListener] with empty implementations.
 */
abstract class AbstractYouTubePlayerListener : YouTubePlayerListener {

    /**
     * Each body is the expression Unit, so an override loses nothing by not calling super, and the
     * callbacks can be overridden in any combination.
     */
    override fun onReady(youTubePlayer: YouTubePlayer) = Unit

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) = Unit

    override fun onPlaybackQualityChange(youTubePlayer: YouTubePlayer, playbackQuality: PlaybackQuality) = Unit

    override fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: PlaybackRate) = Unit

    override fun onError(youTubePlayer: YouTubePlayer, error: PlayerError) = Unit

    override fun onApiChange(youTubePlayer: YouTubePlayer) = Unit

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) = Unit

    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) = Unit

    override fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, loadedFraction: Float) = Unit

    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) = Unit
}
