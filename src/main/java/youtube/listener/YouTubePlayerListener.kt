/*
 * Declares the player events a listener must handle. Each method receives the YouTubePlayer that
 * raised the event, plus a value typed by the library's PlayerConstants enums or a plain Float or
 * String.
 */
package youtube.listener

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackQuality
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackRate
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer

interface YouTubePlayerListener {

    /**
     * Every method here is abstract, so a direct implementer must write all ten; extending
     * AbstractYouTubePlayerListener avoids that.
     */
    fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String)

    fun onReady(youTubePlayer: YouTubePlayer)

    fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState)

    fun onPlaybackQualityChange(youTubePlayer: YouTubePlayer, playbackQuality: PlaybackQuality)

    fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: PlaybackRate)

    fun onError(youTubePlayer: YouTubePlayer, error: PlayerError)

    fun onApiChange(youTubePlayer: YouTubePlayer)

    fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float)

    fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float)

    fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, loadedFraction: Float)
}
