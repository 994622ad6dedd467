package kotlinx.android.synthetic.main.activity_image_scale

import android.app.Activity
import com.github.chrisbanes.photoview.PhotoView
import com.supervpn.proxy.android.R

// The view of layout activity_image_scale, looked up by id.
val Activity.iv_photo: PhotoView get() = findViewById(R.id.iv_photo)
