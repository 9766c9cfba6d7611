/*
 * Overrides the base profile camera view model so its aspect ratio is always 1:1, a square.
 */
package app.camera.profile

import android.util.Rational
import com.dalveren.foody.driver.selfregistration.camera.profile.ProfileCameraViewModel

class SquareProfileCameraViewModel : ProfileCameraViewModel() {

    override fun getAspectRatio(): Rational {
        return Rational(1, 1)
    }
}
