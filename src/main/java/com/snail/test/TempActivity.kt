/*
 * An activity whose only behavior is to inflate the activity_temp layout when it is created.
 */
package com.snail.test

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.supervpn.proxy.android.R

class TempActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_temp)


    }
}
