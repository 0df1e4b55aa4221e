/*
 * Robolectric shadow for the named cropper class, making its texture-size query answer a fixed
 * 4096.
 */
package profile

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The cropper asks EGL for the GPU's largest texture; Robolectric has no EGL, so a phone's usual limit stands in. */
@Implements(className = "com.canhub.cropper.BitmapUtils", isInAndroidSdk = false)
class ShadowBitmapUtils {
    @Implementation protected fun getMaxTextureSize(): Int = 4096
}
