package com.norvavan.zsxy.host

import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamera

import java.io.ByteArrayOutputStream

/**
 * Stand-in for the device's camera (robolectric.properties names it): a picture is a small JPEG of
 * one colour, where Robolectric's own camera hands over no bytes.
 */
@Implements(Camera::class)
class HostCamera : ShadowCamera() {

    @RealObject
    private lateinit var camera: Camera

    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        val picture = ByteArrayOutputStream()
        Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            .compress(Bitmap.CompressFormat.JPEG, 90, picture)
        jpeg?.onPictureTaken(picture.toByteArray(), camera)
    }
}
