/*
 * A layout that shows a loading spinner, a check or uncheck image, or nothing at all. Its children
 * are a progress view and a MyImageView, inflated from a bound layout. Every constructor stores
 * the context and calls init, which inflates the children and starts in the hidden state. Callers
 * then switch the display with setStatus.
 */
package com.obravik.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.obravik.app.databinding.LayoutStatusViewBinding

class MyStatusView : RelativeLayout {

    enum class Status {
        NONE,
        LOADING,
        CHECK,
        UNCHECK
    }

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

    private lateinit var binding: LayoutStatusViewBinding

    private var mType = Status.NONE
    private lateinit var mContext: Context

    fun init() {
        // Passing this with true attaches the inflated views as children of this layout. The
        // binding must be assigned before setStatus runs, because setStatus reads its fields.
        binding = LayoutStatusViewBinding.inflate(LayoutInflater.from(context), this, true)
        setStatus(Status.NONE)
    }

    /**
     * Exactly one child is visible in LOADING, CHECK and UNCHECK, and neither is visible in NONE.
     * CHECK and UNCHECK differ only in the value passed to setChecked.
     */
    fun setStatus(status: Status) {
        when (status) {
            Status.NONE -> {
                binding.ivStatus.visibility = View.GONE
                binding.progress.visibility = View.GONE
            }

            Status.LOADING -> {
                binding.ivStatus.visibility = View.GONE
                binding.progress.visibility = View.VISIBLE
            }

            Status.CHECK -> {
                binding.ivStatus.visibility = View.VISIBLE
                binding.progress.visibility = View.GONE
                binding.ivStatus.setChecked(true)
            }

            Status.UNCHECK -> {
                binding.ivStatus.visibility = View.VISIBLE
                binding.progress.visibility = View.GONE
                binding.ivStatus.setChecked(false)
            }

            else -> {
                binding.ivStatus.visibility = View.GONE
                binding.progress.visibility = View.GONE
            }
        }
    }
}
