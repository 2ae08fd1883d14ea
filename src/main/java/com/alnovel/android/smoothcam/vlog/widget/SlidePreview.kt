/*
 * A sliding-phone animation over a camera preview: startPhoneAnimation enables bitmap capture on a
 * MagicCameraView, waits one second, then internalStart reposts itself on the view's handler. Each
 * step widens the phone image's end margin and shows the latest preview thumbnail. After the last
 * step capture is disabled, the text appears and the widget hides a second later. animGeneration
 * is bumped on every start and stop so callbacks queued by an earlier run return without acting.
 */
package com.alnovel.android.smoothcam.vlog.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alnovel.android.smoothcam.R
import com.ixnono.magicfilter.widget.MagicCameraView

/**
 * Step count of the slide; frames are drawn for counter values 0 through 50, and the run ends once
 * the counter reaches 51.
 */
const val TOTAL_COUNT = 50F

class SlidePreview(context: Context?, attrs: AttributeSet?) : ConstraintLayout(context!!, attrs) {

    private val ivPreview: ImageView
    private val ivPhone: ImageView
    private val tv: TextView
    private val iv: ImageView

    private var phoneAnimCount = 0
    private var distance = 0
    private var animGeneration = 0
    private var animCamera: MagicCameraView? = null

    companion object {
        private const val TAG = "SlidePreview"
    }

    init {
        inflate(context, R.layout.widget_slide_preview, this)
        ivPreview = findViewById(R.id.iv_preview)
        ivPhone = findViewById(R.id.iv_phone)
        tv = findViewById(R.id.tv)
        iv = findViewById(R.id.iv_left_arrow)
    }

    private fun internalStart(b: MagicCameraView) {
        // The margin grows linearly with progress, e.g. distance 500 at step 25 gives 500 * 25 /
        // 50 = 250 px.
        moveLeft(ivPhone, (distance.toFloat() * phoneAnimCount / TOTAL_COUNT).toInt())
        var c: Bitmap? = null
        synchronized(b.lock) {
            c = b.previewThumbnail
        }
        ivPreview.setImageBitmap(c)
        val gen = animGeneration
        handler.postDelayed({
            // A newer start or a stop has changed the generation, so this queued step is dropped.
            if (gen != animGeneration) return@postDelayed
            phoneAnimCount++
            if (phoneAnimCount > TOTAL_COUNT) {
                stopPhoneAnimationInternal()
                b.needCaptureBitmap = false
                ivPreview.setImageBitmap(null)
                // Only the bitmap fetched in this final step is recycled, after it has been
                // detached from the ImageView.
                c?.recycle()
            } else {
                internalStart(b)
            }
        }, 0)
    }

    private fun moveLeft(view: View, x: Int) {
        val params = view.layoutParams as LayoutParams
        params.marginEnd = x
        view.layoutParams = params
    }

    private fun stopPhoneAnimationInternal() {
        phoneAnimCount = 0
        tv.visibility = View.VISIBLE
        iv.visibility = View.GONE
        val gen = animGeneration
        handler.postDelayed({
            if (gen == animGeneration) visibility = View.GONE
        }, 1000)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Free horizontal travel for the phone; it stays 0 until the first layout, so margins stay
        // 0 before then.
        distance = width - ivPhone.width
    }

    fun startPhoneAnimation(b: MagicCameraView, currentRotation: Int) {
        animGeneration++
        animCamera = b
        tv.visibility = View.GONE
        visibility = View.VISIBLE
        iv.visibility = View.VISIBLE
        b.needCaptureBitmap = true
        b.angle = currentRotation
        phoneAnimCount = 0
        moveLeft(ivPhone, (distance * phoneAnimCount / TOTAL_COUNT).toInt())
        var c: Bitmap? = null
        synchronized(b.lock) { c = b.previewThumbnail }
        ivPreview.setImageBitmap(c)

        val gen = animGeneration
        handler.postDelayed({ if (gen == animGeneration) internalStart(b) }, 1000)
    }

    fun stopPhoneAnimation() {
        // Invalidates any queued step or delayed hide from the current run.
        animGeneration++
        animCamera?.needCaptureBitmap = false
        phoneAnimCount = 0
        visibility = View.GONE
    }


}
