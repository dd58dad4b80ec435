// Stand-in for media3's SphericalGLSurfaceView (library internal): its surface texture, surface and video surface listeners.
package video

import android.graphics.SurfaceTexture
import android.view.Surface
import java.util.concurrent.CopyOnWriteArrayList
import playback.ComponentListener

class SphericalGLSurfaceView {
    var surfaceTexture: SurfaceTexture? = null
    var surface: Surface? = null
    val videoSurfaceListeners = CopyOnWriteArrayList<ComponentListener>()
}
