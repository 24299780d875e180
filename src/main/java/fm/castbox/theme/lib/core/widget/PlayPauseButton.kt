/*
 * Draws a square control made of a circle, painted with a configurable background paint, and an
 * icon that morphs between two pause bars and a play triangle. The constructor reads colors,
 * stroke size and fill style from XML attributes, then builds the inner drawable. The drawable's
 * own setup overwrites the bar dimensions with resource values, and the first measure pass
 * recomputes them from the radius. setPlaying drives the morph by animating the drawable's
 * progress through progressProperty, whose setter invalidates the view so onDraw repaints the
 * circle and then the drawable.
 */
package fm.castbox.theme.lib.core.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Property
import android.view.View
import android.view.animation.DecelerateInterpolator
import fm.castbox.theme.lib.R
import fm.castbox.theme.lib.core.util.Dimens
import java.util.concurrent.atomic.AtomicBoolean

class PlayPauseButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * -1 is 0xFFFFFFFF, so a color attribute left unset resolves to opaque white.
         */
        private var unsetColor = -1
        private val defaultStyle = Paint.Style.STROKE

        /**
         * Linear interpolate between a and b with parameter t.
         */
        internal fun lerp(a: Float, b: Float, t: Float): Float {
            // At t = 0 it returns a and at t = 1 it returns b; for example lerp(10f, 0f, 0.25f)
            // gives 7.5.
            return a + t * (b - a)
        }
    }

    // pause button属性
    private var barWidth = 0f
    /**
     * Recomputed from the radius in onMeasure and read by PauseIconDrawable as the full-size bar
     * height.
     */
    private var barHeight = 0f
    private var barDistance = 0f

    // measure
    private var measuredWidth = 0
    private var measuredHeight = 0

    // ring属性
    private var radius = 0f
    private var centerX = 0f
    private var centerY = 0f
    private var gradient: SweepGradient? = null
    /**
     * Degrees the circle is turned by in onDraw; it grows by 5 each frame while the background
     * paint has a shader.
     */
    private var rotation = 0
    private var lastTime = 0L
    private var defaultStrokeSize = Dimens.dp(3)
    private var color = Color.WHITE
    private var bgColor = Color.WHITE // background color

    /**
     * Lets ObjectAnimator write PauseIconDrawable.progress; invalidating the whole view is what
     * makes each animated value appear, because the drawable is painted from onDraw.
     */
    private val progressProperty = object : Property<PauseIconDrawable, Float>(Float::class.java, "progress") {
        override fun get(`object`: PauseIconDrawable): Float? {
            return `object`.progress
        }

        override fun set(`object`: PauseIconDrawable, value: Float) {
            `object`.progress = value
            invalidate()
        }
    }

    // bgStrokeSize
    private var bgStrokeSize = 0f
    private var paintStyle: Paint.Style? = null
    private var paint: Paint
    private var bounds: Region
    private var drawable: PauseIconDrawable?

    init {

        val arr = context.obtainStyledAttributes(attrs, R.styleable.PlayPauseButton, defStyleAttr, 0)

        // A plain View may skip onDraw when it has no background, so drawing is switched on
        // explicitly.
        setWillNotDraw(false)
        bounds = Region()

        defaultStrokeSize = context.resources.getDimensionPixelSize(R.dimen.dp3)
        bgStrokeSize = context.resources.getDimensionPixelOffset(R.dimen.dp3).toFloat()

        color = unsetColor

        // If reading an attribute throws, the exception is swallowed and the fields keep whatever
        // was already assigned; recycle still runs in finally.
        try {
            color = arr.getColor(R.styleable.PlayPauseButton_color, unsetColor)
            bgColor = arr.getColor(R.styleable.PlayPauseButton_bgColor, unsetColor)

            bgStrokeSize = arr.getDimensionPixelOffset(R.styleable.PlayPauseButton_bgStrokeSize, defaultStrokeSize).toFloat()

            val style = arr.getInteger(R.styleable.PlayPauseButton_bgStyle, Style.STROKE.value)
            // Attribute value 0 gives FILL_AND_STROKE, so a filled disc still gets the stroke
            // width around its edge; unknown values fall back to STROKE.
            paintStyle = when (style) {
                Style.FILL.value -> Paint.Style.FILL_AND_STROKE
                Style.STROKE.value -> Paint.Style.STROKE
                else -> defaultStyle
            }

        } catch (e: Exception) {
        } finally {
            arr.recycle()
        }

        paint = Paint()
        paint.isAntiAlias = true
        paint.style = paintStyle
        paint.strokeWidth = bgStrokeSize
        paint.color = bgColor
        // Created last because its init reads color and writes this view's bar fields.
        drawable = PauseIconDrawable(context)
    }

    private fun hasShader() = paint.shader != null

    fun setPlaying(playing: Boolean) {
        val pauseDrawable = this.drawable
        if (pauseDrawable != null) {
            pauseDrawable.animator?.cancel()
            // getAndSet returns the previous state; if it already equals the request, the icon
            // jumps to its end state without animation: progress 0 (pause bars) when playing, 1
            // (play triangle) when paused.
            if (pauseDrawable.playing.getAndSet(playing) == playing) {
                pauseDrawable.progress = if (playing) 0f else 1f
                invalidate()
            } else {
                // Otherwise progress animates to the same end value, from 1 to 0 when starting
                // playback and from 0 to 1 when pausing, over 250 ms.
                pauseDrawable.animator = ObjectAnimator.ofFloat(pauseDrawable, this.progressProperty,
                        if (playing) 1f else 0f, if (!playing) 1f else 0f).apply {
                    this.interpolator = DecelerateInterpolator()
                    this.duration = 250L
                }
                pauseDrawable.animator?.start()
            }
            // The description names the action a tap would take, so the playing state announces
            // pause.
            contentDescription = if (playing) {
                context.getString(R.string.pause)
            } else {
                context.getString(R.string.play)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 旋转渐变
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastTime > 1000) {
            lastTime = currentTime
        }
        canvas.apply {
            // Saving first keeps the rotation from reaching the icon, which is drawn after
            // restore.
            save()

            if (hasShader()) {
                rotate(rotation.toFloat(), centerX, centerY)
                rotation += 5
            }
            drawCircle(centerX, centerY, radius, paint)
            restore()
        }
        drawable?.run { draw(canvas) }
        if (hasShader()) {
            // Schedules another frame, so a shader keeps the circle spinning continuously.
            postInvalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the sizes are used; the measure modes are not consulted.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)

        // padding
        measuredWidth = Math.min(measuredWidth, measuredHeight) + bgStrokeSize.toInt()
        measuredHeight = measuredWidth

        // ring
        centerX = measuredWidth/2f
        centerY = measuredHeight/2f
        // Half the stroke is taken off so the stroke stays inside; continuing the example with no
        // padding, radius = 53 - 0 - 3 = 50. Only the left padding is used.
        radius = measuredWidth/2f - paddingLeft - bgStrokeSize/2f

        // pause button
        barWidth = 1.2f * radius / 5.5f
        // With radius 50 these give a bar width of about 10.9, a bar height of about 37.3 and a
        // gap of about 9.1.
        barHeight = 3.0f * radius / 5.5f + 10f
        barDistance = radius / 5.5f

        drawable?.invalidateSelf()
        // The drawable covers the whole square, and onBoundsChange records that size for centering
        // and as the rotation pivot.
        drawable?.setBounds(0, 0, measuredWidth, measuredHeight)

        // The region holds the circle's bounding square in whole pixels.
        bounds.set((centerX - radius).toInt(), (centerY - radius).toInt(), (centerX + radius).toInt(), (centerY + radius).toInt())
        gradient = SweepGradient(centerX, centerY, intArrayOf(0x00ffffff, Color.WHITE), null)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * An inner class, so it can read and write the outer bar dimensions and color; progress 0
     * draws two pause bars and progress 1 draws a play triangle.
     */
    private inner class PauseIconDrawable
    internal constructor(context: Context?) : Drawable() {
        internal var progress: Float = 0f
        internal val playing = AtomicBoolean()
        internal var animator: Animator? = null

        private var width: Float = 0f
        private var height: Float = 0f
        private val primaryPath: Path
        private val secondaryPath: Path
        private val paint: Paint
        private val bounds: RectF

        init {
            primaryPath = Path()
            secondaryPath = Path()
            paint = Paint()
            bounds = RectF()

            val resources = context!!.resources
            paint.isAntiAlias = true
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.color = color
            paint.strokeWidth = 1f
            // These resource values are replaced by the radius-based ones on the next onMeasure.
            barWidth = resources.getDimensionPixelSize(R.dimen.pause_bar_width).toFloat()
            barHeight = resources.getDimensionPixelSize(R.dimen.pause_bar_height).toFloat()
            barDistance = resources.getDimensionPixelSize(R.dimen.pause_bar_distance).toFloat()
        }

        override fun draw(canvas: Canvas) {
            primaryPath.rewind()
            secondaryPath.rewind()

            // At progress 0 the bars keep their gap and width and have square tops. At 1 the gap
            // is 0, each half is barHeight/2 wide and its top collapses to one point at the shared
            // edge, so the halves form one triangle whose base equals its height.
            val offset = lerp(barDistance, 0f, progress)
            val barWidth = lerp(this@PlayPauseButton.barWidth, barHeight / 2f, progress)
            val firstBarTopWidth = lerp(0f, barWidth, this.progress)
            val secondBarTopStartWidth = lerp(barWidth * 2 + offset, barWidth + offset, progress)

            //draw pause
            primaryPath.moveTo(0f, 0f)
            // Paths run from y = 0 upward to -barHeight, with the bottom edge on the origin.
            primaryPath.lineTo(firstBarTopWidth, -this@PlayPauseButton.barHeight)
            primaryPath.lineTo(barWidth, -this@PlayPauseButton.barHeight)
            primaryPath.lineTo(barWidth, 0f)
            primaryPath.close()

            secondaryPath.moveTo(barWidth + offset, 0f)
            secondaryPath.lineTo(barWidth + offset, -this@PlayPauseButton.barHeight)
            secondaryPath.lineTo(secondBarTopStartWidth, -this@PlayPauseButton.barHeight)
            secondaryPath.lineTo(barWidth * 2 + offset, 0f)
            secondaryPath.close()

            canvas.save()

            // Shift the bars horizontally by up to an eighth of their height
            val moveDownOffset = lerp(0f, barHeight / 8f, this.progress)
            // With barHeight 40 the shift reaches 5 px at progress 1; it is applied before the
            // rotation, so it stays horizontal on screen.
            canvas.translate(moveDownOffset, 0f)

            // Rotate the first primary and secondary path 90 from the initial bars rotation
            val isPlaying = playing.get()
            // Both directions put the triangle at 90 degrees, pointing right, and the bars at 0 or
            // 180, where they look the same; for example, when pausing at progress 0.5 the
            // rotation is 45.
            val pausedRotationProgress = if (isPlaying) 1f - this.progress else this.progress
            val startRotation = if (isPlaying) 90f else 0f
            val rotation = lerp(startRotation, 90f + startRotation, pausedRotationProgress)
            canvas.rotate(rotation, width / 2f, height / 2f)

            // Place the pause icon in the middle of the view.
            canvas.translate(width / 2f - (barWidth * 2 + offset) / 2f,
                    height / 2f + this@PlayPauseButton.barHeight / 2f)
            // The preceding translation moves the icon's bottom-left origin so that its full width
            // and height are centered in the bounds.
            canvas.drawPath(primaryPath, paint)
            canvas.drawPath(secondaryPath, paint)
            canvas.restore()
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(cf: ColorFilter?) {
            paint.colorFilter = cf
            invalidateSelf()
        }

        override fun getOpacity(): Int {
            // Reported as translucent because the icon leaves most of its bounds unpainted.
            return PixelFormat.TRANSLUCENT
        }

        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            this.bounds.set(bounds)
            width = this.bounds.width()
            height = this.bounds.height()
        }
    }

    /**
     * The values are the integers that the bgStyle attribute is compared against in init.
     */
    private enum class Style(val value: Int) {
        FILL(0),
        STROKE(1);
    }
}
