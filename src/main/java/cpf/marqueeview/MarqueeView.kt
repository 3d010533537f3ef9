/*
 * Scrolls one or more text entries horizontally across a custom View, one entry at a time, drawing
 * only inside the padded content area. A coroutine loop computes the current entry, its x and y
 * and the fade shader, and writes them into shared fields (displayText, textX, textY, position).
 * It then calls postInvalidate so that onDraw paints the latest values. The stopped flag and
 * scrollJob control the loop: restartScroll launches it only from the stopped state and when
 * entries exist, and stopScroll sets the flag and blocks until the job has finished. Window attach
 * and detach, an optional Lifecycle, and setText or setEntries all drive starting and stopping.
 */
package cpf.marqueeview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.Px
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class MarqueeView : View {

    companion object {
        var speedStep = 0.2f
        var defaultSpeed = 0.5f
        var fadeRatio = 0.8f
        /**
         * Shared by every instance. When an instance's repeatCount equals this value, the loop
         * never counts passes and repeats forever.
         */
        var repeatLimit = -1 // -1 无限重复
    }

    private var paint = Paint()

    @Px
    var textSize = 0f
        set(value) {
            paint.textSize = value
            field = value
        }

    @ColorInt
    var textColor = 0
        set(value) {
            paint.color = value
            field = value
        }

    @FloatRange(from = 0.0, to = 1.0)
    var speed = 0f
        set(value) {
            // This also applies to the styled constructor, so an out-of-range speed attribute
            // throws during inflation.
            if (value < 0 || value > 1) {
                throw Exception("Scrolling speed is [0.0,1.0]")
            }
            field = value
        }

    private var displayText = ""
    private var entries = ArrayList<String>() // 滚动文本的列表
    /**
     * Index of the entry on screen. The loop sets it to -1 once its repeats are used up, which
     * turns off the click listener path.
     */
    var position = 0 // 当前滚动的位置
        private set
    /**
     * Written on the calling thread and read by the scroll coroutine on each iteration. Setting it
     * to true ends the loop at its next check.
     */
    var stopped = true
    private var scrollJob: Job? = null
    private var textX = 0f
    private var textY = 0f
    /**
     * With a value other than repeatLimit, the entries run repeatCount + 1 full passes: 2 gives
     * passes that end with repeat at 1, 0, then -1, which stops.
     */
    var repeatCount = 0 // 滚动的次数
    /**
     * At 1 the first entry enters from the right edge. At 0 it starts at the left edge.
     */
    var offset = 0f // 起始位置占宽度的比例

    var fadingEdge = false

    init {
        paint.isAntiAlias = true
    }

    constructor(context: Context?) : super(context) {
        // Defaults are applied here, but entries is still empty, so nothing starts scrolling.
        initialize(true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView)
        textSize = typedArray.getDimension(
            R.styleable.MarqueeView_textSize,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                14f,
                resources.displayMetrics
            )
        )
        textColor = typedArray.getColor(R.styleable.MarqueeView_textColor, Color.WHITE)
        // 初始化速度
        speed = typedArray.getFloat(R.styleable.MarqueeView_speed, defaultSpeed)
        repeatCount = typedArray.getInt(R.styleable.MarqueeView_marqueeRepeatLimit, repeatLimit)
        // 初始化数据项
        typedArray.getTextArray(R.styleable.MarqueeView_entries)?.let {
            if (it.isNotEmpty()) {
                entries.addAll(it.map { it.toString() })
            }
        }
        // 起始位置占宽度的比例
        offset = typedArray.getFloat(R.styleable.MarqueeView_offset, 1f)
        fadingEdge = typedArray.getBoolean(R.styleable.MarqueeView_fadingEdge, true)
        typedArray.recycle()
        // Starts scrolling right away if the entries attribute supplied any text.
        initialize(false)
    }

    fun setText(text: String?) {
        // The loop must be stopped first, because restartScroll ignores calls while a loop is
        // running and would keep the old entries.
        stopScroll()
        entries.clear()
        // A null text leaves the list empty, so the following restartScroll returns without
        // starting a loop.
        text?.let { entries.add(it) }
        restartScroll()
    }

    fun setEntries(text: List<String>) {
        stopScroll()
        entries.clear()
        entries.addAll(text)
        restartScroll()
    }

    /**
     * 初始化数值,位置、大小、颜色等
     */
    fun initialize(initDefault: Boolean) {
        if (initDefault) {
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                14f,
                resources.displayMetrics
            )
            textColor = Color.WHITE
            speed = defaultSpeed
            repeatCount = repeatLimit
            offset = 1f
            fadingEdge = true
        }
        paint.textSize = textSize
        paint.color = textColor
        if (entries.isNotEmpty()) restartScroll()
    }

    /**
     * 开始滚动
     */
    @Synchronized
    fun restartScroll() {
        // A running loop is left alone. Callers that change content must call stopScroll first.
        if (!stopped || entries.isEmpty()) return
        stopScroll()
        stopped = false
        startScroll()
    }

    @Synchronized
    fun stopScroll() {
        if (stopped) return
        stopped = true
        // Blocks the calling thread until the coroutine has observed cancellation, so two loops
        // never write the shared fields at the same time.
        runBlocking {
            val job = scrollJob ?: return@runBlocking
            job.cancelAndJoin()
        }
    }

    /**
     * 协程轮询
     */
    fun startScroll() {
        scrollJob = GlobalScope.launch {
            // Before the first layout the width and height are zero, so the loop polls every 16 ms
            // until the view has a size.
            while (width == 0 || height == 0) {
                delay(16) // 等待
            }
            var repeat = repeatCount
            val rect = contentRect
            val w = rect.width()
            val h = rect.height()
            val metrics = paint.fontMetrics
            // Centres the text vertically. For h = 40, top = -30 and bottom = 8, this gives 20 +
            // 19 - 8 = 31 as the baseline.
            val y = h / 2f + (metrics.bottom - metrics.top) / 2f - metrics.bottom

            //每个entry的宽widths[i]
            val widths = FloatArray(entries.size) { paint.measureText(entries[it]) }
            position = 0
            // A single entry that fits is drawn once at the left with no fade, and the coroutine
            // ends. The stopped flag stays false, so restartScroll is ignored until stopScroll
            // runs.
            if (entries.size == 1 && widths[0] <= w) {
                paint.shader = null
                textX = 0f
                textY = y
                displayText = entries[0]
                postInvalidate()
                return@launch
            }
            updateShader()
            var x =
                w * offset // 起点位置
            while (!stopped) {
                //计算当前的position下的宽是否出去了,
                //出去了,就切换到下一个position
                if (x < -widths[position]) {
                    //获取下一个的position
                    ++position
                    /**进行越界判断*/
                    if (position >= entries.size) {
                        position = 0
                        if (repeatCount != repeatLimit) {//如果不是一直重复
                            if (--repeat < 0) {//一轮展示完成
                                position = -1
                                return@launch
                            }
                        }
                    }
                    // Each later entry starts at the right edge, whatever the offset is.
                    x = w
                }
                val entry = entries[position]
                textX = x
                textY = y
                displayText = entry
                postInvalidate()
                // Moves 2 × speed pixels per step, roughly every 5 ms. A speed of 0.5 moves 1 px
                // per step, and a speed of 0 freezes the text in place.
                x -= speed * 2
                delay(5)
            }
        }
    }

    /**
     * 透明渐变
     */
    private fun updateShader() {
        if (fadingEdge) {
            val rect = contentRect
            // Fade width as a fraction of the content width. With textSize 42 and width 420,
            // fade = 0.1, so the stops are 0, 0.1, 0.9 and 1.
            val fade = textSize / rect.width() // 渐变范围百分比
            // The gradient reads textColor at the time it is built, so a later colour change shows
            // only after the loop restarts.
            paint.shader = LinearGradient(
                rect.left, 0f, rect.right, 0f,
                intArrayOf(
                    Color.TRANSPARENT,
                    textColor,
                    textColor,
                    Color.TRANSPARENT
                ),
                floatArrayOf(0f, fade, 1 - fade, 1f),
                Shader.TileMode.CLAMP
            )
        } else {
            paint.shader = null
        }
    }

    // The loop runs only while the view is in a window, so a view that has gone stops it.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restartScroll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopScroll()
    }

    fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    // Resume and pause mirror window attach and detach. The observer removes
                    // itself on destroy, so the Lifecycle no longer holds it.
                    Lifecycle.Event.ON_RESUME -> restartScroll()
                    Lifecycle.Event.ON_PAUSE -> stopScroll()
                    Lifecycle.Event.ON_DESTROY -> lifecycle.removeObserver(this)
                    else -> {
                    }
                }
            }
        })
    }

    private var clickListener: ((position: Int) -> Unit)? = null

    fun setClickListener(block: ((position: Int) -> Unit)?) {
        this.clickListener = block
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // While a listener is set and an entry is showing, the view consumes every touch event and
        // reports the entry index on ACTION_DOWN only.
        if (clickListener != null && position >= 0) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                this.clickListener?.invoke(position)
            }
            return true
        }
        // Without a listener, a clickable view fires its click on ACTION_DOWN rather than on
        // release.
        if (isClickable) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                callOnClick()
            }
            return true
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Built fresh on each access from the current size and padding.
     */
    private val contentRect: RectF
        get() = RectF(
            paddingStart.toFloat(),
            paddingTop.toFloat(),
            (width - paddingEnd).toFloat(),
            (height - paddingBottom).toFloat()
        )

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.clipRect(contentRect) // 裁剪画布区域
        canvas.drawText(
            displayText,
            textX + paddingStart,
            textY + paddingTop,
            paint
        ) // 基于bottom算y
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec) // 高度测量模式
        val heightSize = MeasureSpec.getSize(heightMeasureSpec) // 高度测量值
        if (heightMode == MeasureSpec.AT_MOST) { // 高度自适应。使用 bottom-top 来计算高度
            // Height wraps one line of text plus padding. For a text height of 38 and padding of 5
            // + 5, the height is 48, capped at the size the parent allows.
            val height =
                (paint.fontMetrics.run { bottom - top } + paddingTop + paddingBottom).toInt()
            setMeasuredDimension(widthSize, if (height > heightSize) heightSize else height)
        } else
            setMeasuredDimension(widthSize, heightSize)
    }
}
