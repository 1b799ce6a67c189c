package com.pi.nutrientapp.ui.measurement

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Shows the cropped test strip and draws a ring for each colour selection of its TestStripActions,
 * filled with the selection's average colour, at the view coordinates where it was tapped.
 */
class TestStripImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var testStripActions: TestStripActions? = null

    private val radius = 8 * resources.displayMetrics.density

    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)

    private val outline = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = radius / 3
        color = Color.WHITE
    }

    fun setTestStripActions(actions: TestStripActions) {
        testStripActions = actions
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        testStripActions?.actions?.filterIsInstance<ColorAction>()?.forEach {
            fill.color = it.pixel.averageColor
            canvas.drawCircle(it.x.toFloat(), it.y.toFloat(), radius, fill)
            canvas.drawCircle(it.x.toFloat(), it.y.toFloat(), radius, outline)
        }
    }
}
