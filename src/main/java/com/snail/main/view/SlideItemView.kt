/*
 * Inflates a settings-row layout into itself and applies optional XML attributes to its icon,
 * title, arrow, switch and subtitle children. Each attribute is applied only when the XML sets it,
 * so unset ones leave the layout's own defaults in place. Afterwards callers reach the same
 * children through the getters and setters below, which look each view up by id on every call
 * instead of caching it.
 */
package com.snail.main.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Switch
import com.snail.ui.TBTextView
import com.supervpn.proxy.android.R

class SlideItemView:FrameLayout {

    /**
     * Delegates with a default style attribute of 0; only attribute-taking constructors exist
     * here.
     */
    constructor(context: Context, attrs: AttributeSet?): this(context,attrs,0)
    constructor(context: Context, attrs: AttributeSet?,defStyle:Int):super(context,attrs,defStyle){

        // Attaching to this frame makes the inflated children its own, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.slide_item_view,this,true)
        // This TypedArray is read by every branch below and must stay open until the recycle call
        // at the end.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.SlideItemView)

        if (attributes.hasValue(R.styleable.SlideItemView_slide_icon)){
            val imgIcon = findViewById<ImageView>(R.id.item_head)
            // The fallback drawable is used only if the attribute is present but is not a resource
            // reference.
            imgIcon.setImageResource(attributes.getResourceId(R.styleable.SlideItemView_slide_icon,R.drawable.user_default))
        }
        if (attributes.hasValue(R.styleable.SlideItemView_slide_title)){
            findViewById<TBTextView>(R.id.item_title).setText(attributes.getResourceId(R.styleable.SlideItemView_slide_title,R.string.title))
        }
        if (attributes.hasValue(R.styleable.SlideItemView_slide_img_arrow)){
            findViewById<ImageView>(R.id.item_rightArrow).setImageResource(attributes.getResourceId(R.styleable.SlideItemView_slide_img_arrow,R.mipmap.arrow_right))
        }
        if (attributes.hasValue(R.styleable.SlideItemView_slide_show_arrow)){
            // GONE rather than INVISIBLE, so the hidden arrow gives up its space in the row.
            findViewById<ImageView>(R.id.item_rightArrow).visibility = if (attributes.getBoolean(R.styleable.SlideItemView_slide_show_arrow, true)) View.VISIBLE
            else
                View.GONE
        }
        if (attributes.hasValue(R.styleable.SlideItemView_slide_titleSize)){
            // getDimension already converts to pixels, hence the pixel unit; for example 16sp at
            // density 2 and font scale 1 arrives as 32 px and would double again if passed as sp.
            findViewById<TBTextView>(R.id.item_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.getDimension(R.styleable.SlideItemView_slide_titleSize, 0.0f))
        }
        if (attributes.hasValue(R.styleable.SlideItemView_slide_titleColor)){
            // The attribute is read as a resource id and then resolved, so a color reference works
            // while a raw color literal falls back to the default color resource.
            findViewById<TBTextView>(R.id.item_title).setTextColor(resources.getColor(attributes.getResourceId(R.styleable.SlideItemView_slide_titleColor, R.color.slide_title_text_color)))
        }
        if (attributes.hasValue(R.styleable.SlideItemView_slide_show_switch)){
            findViewById<Switch>(R.id.item_rightSwitch).visibility = if (attributes.getBoolean(R.styleable.SlideItemView_slide_show_switch, false)) View.VISIBLE
            else
                View.GONE
        }
        if (attributes.hasValue(R.styleable.SlideItemView_slide_subtitle)){
            // Setting a subtitle also makes its view visible; nothing in this class hides it
            // again.
            findViewById<TBTextView>(R.id.item_sub_title).visibility = View.VISIBLE
            findViewById<TBTextView>(R.id.item_sub_title).text = attributes.getText(R.styleable.SlideItemView_slide_subtitle)
        }
        attributes.recycle()
    }

    val switchBtn: Switch get() = findViewById(R.id.item_rightSwitch)

    val titleView:TBTextView get() = findViewById(R.id.item_title)

    /**
     * Reads the live switch state each time, so it reflects user toggles.
     */
    val isSwitchChecked: Boolean get() = findViewById<Switch>(R.id.item_rightSwitch).isChecked

    fun setSubtitle(charSequence:CharSequence){
        findViewById<TBTextView>(R.id.item_sub_title).visibility = View.VISIBLE
        findViewById<TBTextView>(R.id.item_sub_title).text = charSequence
    }

    fun setSwitch(checked:Boolean){
        findViewById<Switch>(R.id.item_rightSwitch).isChecked = checked
    }

    fun setSwitchEnable(enable:Boolean){
        findViewById<Switch>(R.id.item_rightSwitch).isEnabled = enable
    }

    /**
     * The lambda becomes the switch's checked-change listener; its first argument is the switch
     * itself.
     */
    fun setSwitchListener(listen:(View,Boolean)->Unit){
        findViewById<Switch>(R.id.item_rightSwitch).setOnCheckedChangeListener(listen)
    }
}
