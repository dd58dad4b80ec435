// Stand-in for media3's SphericalGLSurfaceView (library internal): r surfaceTexture, s surface, l videoSurfaceListeners.
package n2

import android.graphics.SurfaceTexture
import android.view.Surface
import java.util.concurrent.CopyOnWriteArrayList

class k {
    var r: SurfaceTexture? = null
    var s: Surface? = null
    val l = CopyOnWriteArrayList<c2.C_2>()
}
