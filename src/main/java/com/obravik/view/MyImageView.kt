/*
 * An image view that shows one of two drawables to mark a checked or unchecked state. Each
 * constructor stores the context and then calls init.
 */
package com.obravik.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.obravik.app.R

class MyImageView : AppCompatImageView {
    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        mContext = context
        init()
    }

    fun init() {

    }

    private lateinit var mContext: Context


    /**
     * Swaps the whole image resource on each call. The view keeps no flag of its own, so its state
     * is only what was last set.
     */
    fun setChecked(isChecked: Boolean) {
        if (isChecked) {
            setImageResource(R.drawable.ic_check)
        } else {
            setImageResource(R.drawable.ic_uncheck)
        }
    }

}
