/*
 * Keeps the signature pad's empty flag in step with drawing. It posts false when a stroke starts,
 * and posts whether the gesture path is empty when a stroke ends or is cancelled.
 */
package driver.binding

import android.gesture.GestureOverlayView
import android.view.MotionEvent

import com.dalveren.foody.driver.ui.SignaturePadView

class SignaturePadGestureListener(val signaturePad: SignaturePadView) :
    GestureOverlayView.OnGestureListener {

    override fun onGestureStarted(overlay: GestureOverlayView?, event: MotionEvent?) {
        signaturePad.signatureEmptyData.postValue(false)
    }

    override fun onGesture(overlay: GestureOverlayView?, event: MotionEvent?) {
    }

    override fun onGestureCancelled(overlay: GestureOverlayView?, event: MotionEvent?) {
        // Earlier strokes may remain after a cancel, so the flag is read from the path.
        signaturePad.signatureEmptyData.postValue(signaturePad.gesturePath.isEmpty())
    }

    override fun onGestureEnded(overlay: GestureOverlayView?, event: MotionEvent?) {
        signaturePad.signatureEmptyData.postValue(signaturePad.gesturePath.isEmpty())
    }

}
