/*
 * Renders two float series as a line chart. setSeries swaps in new copies of both lists and asks
 * for a redraw. onDraw scales both series against one shared vertical range inside a
 * density-scaled padding and builds the shapes into reused Path fields. It then paints the
 * gradient-filled area, the optional dashed series, the main line and a dot on the last main
 * point.
 */
package ir.dalsania.app

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import kotlin.math.max

/**
 * Custom view for price history chart — draws:
 * - Actual price line (green gradient fill)
 * - Neighborhood line (gray dashed)
 */
class PriceHistoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Copies of the caller's lists, refilled by setSeries; onDraw draws nothing until the main
     * list holds at least two values.
     */
    private val values = mutableListOf<Float>()
    private val neighborhood = mutableListOf<Float>()

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF10B981.toInt()
        strokeWidth = 4f
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }

    private val dashPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF64748B.toInt()
        strokeWidth = 2.5f
        style = Paint.Style.STROKE
        pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
    }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF6EE7B7.toInt()
        style = Paint.Style.FILL
    }

    private val linePath = Path()
    private val fillPath = Path()
    private val dashPath = Path()

    fun setSeries(valuePoints: List<Float>, neighborhoodPoints: List<Float>) {
        values.clear()
        neighborhood.clear()
        values.addAll(valuePoints)
        neighborhood.addAll(neighborhoodPoints)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (values.size < 2) return

        val padding = 18f * resources.displayMetrics.density
        val w = width.toFloat() - padding * 2
        val h = height.toFloat() - padding * 2
        if (w <= 0f || h <= 0f) return

        // Both series share one vertical scale so the dashed line lines up with the main one.
        val all = (values + neighborhood)
        val minY = all.minOrNull() ?: return
        val maxY = all.maxOrNull() ?: (minY + 1)
        // Span is at least 1, so a flat series never divides by zero. Values all equal to 5 give
        // max(5, 6) - 5 = 1 and sit on the bottom edge, while values from 10 to 30 give a span of
        // 20.
        val span = max(1f, max(maxY, minY + 1) - minY)

        fun xAt(index: Int, count: Int): Float {
            if (count <= 1) return padding
            // Each series spreads across the full width by its own count: with w 400 and count 5,
            // index 2 lands at padding + 200.
            return padding + index * w / (count - 1)
        }

        fun yAt(value: Float): Float {
            // Screen y grows downward, so minY maps to the bottom edge padding + h and minY + span
            // maps to the top at padding.
            return padding + h - (value - minY) / span * h
        }

        // Build main line path + fill
        linePath.reset()
        fillPath.reset()
        dashPath.reset()
        values.forEachIndexed { i, value ->
            val x = xAt(i, values.size)
            val y = yAt(value)
            if (i == 0) {
                linePath.moveTo(x, y)
                fillPath.moveTo(x, y)
            } else {
                linePath.lineTo(x, y)
                fillPath.lineTo(x, y)
            }
        }
        val lastX = xAt(values.size - 1, values.size)
        val bottomY = padding + h
        // Dropping to the bottom edge and back to the first x closes the area under the line for
        // the gradient fill.
        fillPath.lineTo(lastX, bottomY)
        fillPath.lineTo(xAt(0, values.size), bottomY)
        fillPath.close()

        // Gradient fill under the line
        fillPaint.shader = LinearGradient(
            0f, padding, 0f, bottomY,
            0x6110B981.toInt(), // semi-transparent
            0x0010B981,         // fully transparent
            Shader.TileMode.CLAMP
        )
        canvas.drawPath(fillPath, fillPaint)

        // Neighborhood dashed line
        if (neighborhood.size >= 2) {
            // The dashed series needs two points of its own; shorter lists are skipped without
            // affecting the main line.
            neighborhood.forEachIndexed { i, value ->
                val x = xAt(i, neighborhood.size)
                val y = yAt(value)
                if (i == 0) dashPath.moveTo(x, y) else dashPath.lineTo(x, y)
            }
            canvas.drawPath(dashPath, dashPaint)
        }

        // Main line (drawn on top)
        canvas.drawPath(linePath, linePaint)

        // Dot on last point
        val dotX = xAt(values.size - 1, values.size)
        val dotY = yAt(values.last())
        canvas.drawCircle(dotX, dotY, 7f, dotPaint)
    }
}
