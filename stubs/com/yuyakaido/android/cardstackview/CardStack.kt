// Stand-in for the card stack library com.yuyakaido.android.cardstackview, which no registry
// reachable here serves: a small working card stack written from MainActivity's calls, with the
// members it calls only.
package com.yuyakaido.android.cardstackview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import kotlin.math.abs
import kotlin.math.pow

enum class Direction {
    Left, Right, Top, Bottom;

    companion object {
        /**
         * Only HORIZONTAL exists here; the library's Direction also offers VERTICAL and FREEDOM
         * lists.
         */
        val HORIZONTAL = listOf(Left, Right)
    }
}

/** The stand-in stacks cards straight behind each other, which is what None asks for. */
enum class StackFrom { None }

/** Cards leave both by swipe() and by a finger's drag. */
enum class SwipeableMethod { AutomaticAndManual }

open class AnimationSetting(val direction: Direction, val duration: Int, val interpolator: Interpolator) {
    abstract class Builder<T>(private val make: (Direction, Int, Interpolator) -> T) {
        private var direction = Direction.Right
        private var duration = 200
        private var interpolator: Interpolator = LinearInterpolator()

        fun setDirection(direction: Direction) = apply { this.direction = direction }
        fun setDuration(duration: Int) = apply { this.duration = duration }
        fun setInterpolator(interpolator: Interpolator) = apply { this.interpolator = interpolator }
        fun build() = make(direction, duration, interpolator)
    }
}

class SwipeAnimationSetting(direction: Direction, duration: Int, interpolator: Interpolator) :
    AnimationSetting(direction, duration, interpolator) {
    class Builder : AnimationSetting.Builder<SwipeAnimationSetting>(::SwipeAnimationSetting)
}

class RewindAnimationSetting(direction: Direction, duration: Int, interpolator: Interpolator) :
    AnimationSetting(direction, duration, interpolator) {
    class Builder : AnimationSetting.Builder<RewindAnimationSetting>(::RewindAnimationSetting)
}

interface CardStackListener {
    fun onCardDragging(direction: Direction, ratio: Float)
    fun onCardSwiped(direction: Direction)
    fun onCardRewound()
    fun onCardCanceled()
    fun onCardAppeared(view: View, position: Int)
    fun onCardDisappeared(view: View, position: Int)
}

/** A RecyclerView whose touches drag the top card of its CardStackLayoutManager. */
class CardStackView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private val manager get() = layoutManager as CardStackLayoutManager
    private var downX = 0f
    private var downY = 0f

    fun swipe() = manager.swipe(manager.swipeSetting.direction)

    fun rewind() = manager.rewind()

    override fun onInterceptTouchEvent(e: MotionEvent) = true

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = e.x; downY = e.y }
            MotionEvent.ACTION_MOVE -> manager.drag(e.x - downX, e.y - downY)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> manager.release()
        }
        return true
    }
}

/**
 * Lays out the card at topPosition on top and the next ones beneath it, each offset down by the
 * translation interval and scaled by the scale interval against the one above.
 */
class CardStackLayoutManager(context: Context, private val listener: CardStackListener) : RecyclerView.LayoutManager() {
    var topPosition = 0
        private set
    internal var swipeSetting = SwipeAnimationSetting.Builder().build()
    private var rewindSetting = RewindAnimationSetting.Builder().setDirection(Direction.Bottom).build()
    private val density = context.resources.displayMetrics.density
    private var visibleCount = 3
    private var translationInterval = 8f
    private var scaleInterval = 0.95f
    private var swipeThreshold = 0.3f
    private var maxDegree = 20f
    /**
     * All four directions by default, unlike the library, whose default is HORIZONTAL, so an unset
     * value also lets vertical swipes through here.
     */
    private var directions = Direction.entries.toList()
    private var canScrollHorizontal = true
    private var canScrollVertical = true
    private var animating = false
    private var rewound = false
    private var appeared = -1

    /**
     * The value is ignored here, while the library places the stack by it and offers sides such as
     * Top or Bottom besides None.
     */
    fun setStackFrom(stackFrom: StackFrom) {}
    fun setVisibleCount(count: Int) { visibleCount = count }
    fun setTranslationInterval(interval: Float) { translationInterval = interval }
    fun setScaleInterval(interval: Float) { scaleInterval = interval }
    fun setSwipeThreshold(threshold: Float) { swipeThreshold = threshold }
    fun setMaxDegree(degree: Float) { maxDegree = degree }
    fun setDirections(directions: List<Direction>) { this.directions = directions }
    fun setCanScrollHorizontal(can: Boolean) { canScrollHorizontal = can }
    fun setCanScrollVertical(can: Boolean) { canScrollVertical = can }
    /**
     * Ignored: both ways always work here, while the library can allow swipe() only, drags only,
     * or neither.
     */
    fun setSwipeableMethod(method: SwipeableMethod) {}
    fun setSwipeAnimationSetting(setting: SwipeAnimationSetting) { swipeSetting = setting }
    fun setRewindAnimationSetting(setting: RewindAnimationSetting) { rewindSetting = setting }

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        for (position in minOf(itemCount, topPosition + visibleCount) - 1 downTo topPosition) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            layoutDecoratedWithMargins(view, paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
            val depth = position - topPosition
            place(view, 0f, depth * translationInterval * density)
            view.scaleX = scaleInterval.pow(depth)
            view.scaleY = view.scaleX
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        val view = findViewByPosition(topPosition) ?: return
        if (appeared != topPosition) {
            appeared = topPosition
            listener.onCardAppeared(view, topPosition)
        }
        if (rewound) {
            rewound = false
            val (x, y) = offscreen(view, rewindSetting.direction)
            place(view, x, y)
            slide(view, 0f, 0f, rewindSetting) { listener.onCardRewound() }
        }
    }

    internal fun swipe(direction: Direction) {
        val view = idleTop() ?: return
        val (x, y) = offscreen(view, direction)
        slide(view, x, y, swipeSetting) {
            listener.onCardDisappeared(view, topPosition)
            topPosition++
            listener.onCardSwiped(direction)
            requestLayout()
        }
    }

    internal fun rewind() {
        if (topPosition == 0 || animating) return
        topPosition--
        rewound = true
        requestLayout()
    }

    internal fun drag(dx: Float, dy: Float) {
        val view = idleTop() ?: return
        place(view, if (canScrollHorizontal) dx else 0f, if (canScrollVertical) dy else 0f)
        listener.onCardDragging(direction(view), ratio(view))
    }

    /** A drag let go past the threshold in an allowed direction swipes the card; else it returns. */
    internal fun release() {
        val view = idleTop() ?: return
        val direction = direction(view)
        if (direction in directions && ratio(view) > swipeThreshold) swipe(direction)
        else slide(view, 0f, 0f, swipeSetting) { listener.onCardCanceled() }
    }

    /** The top card, while no card is moving by itself. */
    private fun idleTop() = if (animating) null else findViewByPosition(topPosition)

    private fun direction(view: View) = with(view) {
        if (abs(translationX) >= abs(translationY)) if (translationX < 0) Direction.Left else Direction.Right
        else if (translationY < 0) Direction.Top else Direction.Bottom
    }

    private fun ratio(view: View) = when (direction(view)) {
        Direction.Left, Direction.Right -> abs(view.translationX) / width
        else -> abs(view.translationY) / height
    }.coerceAtMost(1f)

    private fun offscreen(view: View, direction: Direction) = when (direction) {
        Direction.Left -> -2f * width to view.translationY
        Direction.Right -> 2f * width to view.translationY
        Direction.Top -> view.translationX to -2f * height
        Direction.Bottom -> view.translationX to 2f * height
    }

    /** Moves the card and tilts it by how far it is off to the side, up to maxDegree. */
    private fun place(view: View, x: Float, y: Float) {
        view.translationX = x
        view.translationY = y
        view.rotation = if (x == 0f) 0f else maxDegree * (x / width).coerceIn(-1f, 1f)
    }

    private fun slide(view: View, toX: Float, toY: Float, setting: AnimationSetting, end: () -> Unit) {
        animating = true
        val fromX = view.translationX
        val fromY = view.translationY
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = setting.duration.toLong()
            interpolator = setting.interpolator
            addUpdateListener {
                val f = it.animatedValue as Float
                place(view, fromX + (toX - fromX) * f, fromY + (toY - fromY) * f)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                    end()
                }
            })
            start()
        }
    }
}
