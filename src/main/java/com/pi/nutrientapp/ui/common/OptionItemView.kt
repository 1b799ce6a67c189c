/*
 * Checkable row that inflates view_option_item into itself and reads its checked state, label and
 * optional icon from styled attributes. It mirrors the checked flag into the check mark's selected
 * state. A click on the inner row marks it checked before calling the listener saved by the
 * overridden setOnClickListener, so a tap never unchecks it.
 */
package com.pi.nutrientapp.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pi.general.toggleVisibility
import com.pi.nutrientapp.R

class OptionItemView : ConstraintLayout {

    private val ivCheckMark: ImageView

    private var mOnClickListener: OnClickListener? = null

    private var mIsChecked = false

    /**
     * The setter keeps mIsChecked and the check mark in step; code outside the constructor should
     * change state only through it.
     */
    var isChecked: Boolean
        get() = mIsChecked
        set(value) {
            mIsChecked = value
            ivCheckMark.isSelected = value
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val styleable = R.styleable.OptionItemView

        val attributes = context.obtainStyledAttributes(attrs, styleable, 0, 0)
        // mIsChecked is written directly because ivCheckMark is not yet assigned here. Indices 0,
        // 1 and 2 must match the entry order in R.styleable.OptionItemView.
        mIsChecked = attributes.getBoolean(0, false)
        val icon = attributes.getDrawable(2)
        val label = attributes.getString(1) ?: ""
        attributes.recycle()

        val itemView = LayoutInflater.from(context).inflate(R.layout.view_option_item, this, true)
        ivCheckMark = itemView.findViewById(R.id.ivCheckMark)
        ivCheckMark.isSelected = mIsChecked
        itemView.findViewById<AppCompatTextView>(R.id.tvLabel).text = label
        itemView.findViewById<AppCompatImageView>(R.id.ivIcon).apply {
            // With no icon attribute, the icon view is hidden and its drawable is set to null.
            toggleVisibility(icon != null)
            setImageDrawable(icon)
        }
        itemView.findViewById<ConstraintLayout>(R.id.vOptionItem).setOnClickListener {
            isChecked = true
            mOnClickListener?.onClick(it)
        }
    }

    /**
     * The listener is stored rather than attached to this view, so it fires only through the inner
     * row's handler, after isChecked is set.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        mOnClickListener = l
    }
}
