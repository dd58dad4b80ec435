// Stand-in for media3's VideoFrameReleaseHelper (library internal: its display refresh fields).
package video

class FrameReleaseHelper {
    var refreshIntervalNs = -9223372036854775807L
    var vsyncOffsetNs = -9223372036854775807L
}
