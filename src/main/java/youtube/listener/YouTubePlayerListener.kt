package youtube.listener

import youtube.player.PlayerError
import youtube.player.PlaybackQuality
import youtube.player.PlaybackRate
import youtube.player.PlayerState
import youtube.player.YouTubePlayer

interface YouTubePlayerListener {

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
