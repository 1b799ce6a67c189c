package com.pi.nutrientapp.ui.measurement

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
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

    /**
     * Decodes the photo itself into a bitmap (the host's image decoder reads no file descriptors),
     * so the drawable is the BitmapDrawable whose pixels PickColoursActivity samples.
     */
    override fun setImageURI(uri: Uri?) {
        setImageBitmap(uri?.let { context.contentResolver.openInputStream(it)?.use(BitmapFactory::decodeStream) })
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
