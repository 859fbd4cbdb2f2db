/*
 * Paints a span's characters with a vertical colour gradient, while keeping the width and line
 * metrics that plain text would have.
 */
package com.lorrinor.yjad.customView

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.style.ReplacementSpan

/**
 * Draws its text with a top-to-bottom gradient from startColor to endColor.
 */
class LinearGradientFontSpan(private val startColor: Int, private val endColor: Int) : ReplacementSpan() {
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Filling fm with the paint's own metrics keeps the line height the same as unstyled text;
        // the width is truncated to whole pixels.
        if (fm != null) paint.getFontMetricsInt(fm)
        return paint.measureText(text, start, end).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // A new shader spans the line from its top to its bottom on each draw; CLAMP holds the end
        // colours past those edges.
        paint.shader = LinearGradient(x, top.toFloat(), x, bottom.toFloat(), startColor, endColor, Shader.TileMode.CLAMP)
        canvas.drawText(text!!, start, end, x, y.toFloat(), paint)
    }
}
