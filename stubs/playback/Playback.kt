// Stand-in for media3's DecoderCounters and the player's playback-info holder (library internals).
package playback

import media.PlaybackParams

class DecoderStats(var droppedBuffers: Int, var renderedBuffers: Int)

class PlayerCore(var state: State) {
    class State(val params: PlaybackParams?)
}
