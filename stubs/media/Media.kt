// Stand-in for media3's Player.Listener, PlaybackParameters, Metadata, PlaybackException and Format (library types).
package media

interface PlayerEventListener {
    fun onParamsChanged(params: PlaybackParams?)
    fun onCueGroup(cues: text.CueSet?)
    fun onMetadataBundle(metadata: MetadataBundle?)
    fun onCueList(cues: List<*>?)
    fun onVideoSizeChanged(videoSize: VideoSize)
}

class PlaybackParams

class MetadataBundle

class PlaybackError : Exception()

class TrackFormat(val mimeType: String?, val codecs: String?)
