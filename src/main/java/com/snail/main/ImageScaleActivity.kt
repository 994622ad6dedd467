/*
 * Full-screen image viewer: a tap on the photo acts as back, and the intent's type extra picks the
 * image source.
 */
package com.snail.main

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.OnViewTapListener
import com.supervpn.proxy.android.R
import kotlinx.android.synthetic.main.activity_image_scale.*

class ImageScaleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_scale)
        iv_photo.setOnViewTapListener(object : OnViewTapListener {
            override fun onViewTap(view: View?, x: Float, y: Float) {
                onBackPressed()
            }
        })
        showImage()
    }
    private fun showImage() {
        intent?.apply {
            // Type 0 shows the intent's data URI, 1 loads the url extra with Glide, and 2 shows
            // the img_id resource, defaulting to load_img_faild; any other value leaves the view
            // empty.
            when (getIntExtra("type", 0)) {
                0 -> iv_photo.setImageURI(data)
                1 -> Glide.with(this@ImageScaleActivity).load(getStringExtra("url")).into(iv_photo)
                2 -> iv_photo.setImageResource(getIntExtra("img_id",R.drawable.load_img_faild))
            }
        }
    }
}
