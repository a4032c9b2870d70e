package com.braverio.wjyunchu.business

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.braverio.wjyunchu.SHTApp

/**
 * Helpers of the merchant views: two saved looks of a view (alpha, top margin, rotation,
 * translation) under an id, and moving the view between them by a fraction, at once or animated.
 */
class ViewState(private val view: View) {
    var alpha = view.alpha
    var marginTop = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin?.toFloat() ?: 0f
    var rotation = view.rotation
    var translationX = view.translationX
    var translationY = view.translationY

    fun a(value: Float) = apply { alpha = value }
    fun mt(value: Float) = apply { marginTop = value }
    fun r(value: Float) = apply { rotation = value }
    fun tx(value: Float) = apply { translationX = value }
    fun ty(value: Float) = apply { translationY = value }
}

/** Saves the view's current look under the id and returns it to be changed. */
fun View.stateSave(id: Int): ViewState {
    val state = ViewState(this)
    setTag(id, state)
    return state
}

/** Puts the view between its looks startId (0) and endId (1); nothing before both are saved. */
fun View.stateRefresh(startId: Int, endId: Int, fraction: Float) {
    val start = getTag(startId) as? ViewState ?: return
    val end = getTag(endId) as? ViewState ?: return
    fun mix(a: Float, b: Float) = a + (b - a) * fraction
    alpha = mix(start.alpha, end.alpha)
    rotation = mix(start.rotation, end.rotation)
    translationX = mix(start.translationX, end.translationX)
    translationY = mix(start.translationY, end.translationY)
    val params = layoutParams as? ViewGroup.MarginLayoutParams
    if (params != null && start.marginTop != end.marginTop) {
        params.topMargin = mix(start.marginTop, end.marginTop).toInt()
        layoutParams = params
    }
}

/** Animates the views from the fraction from to the fraction to between their two looks. */
fun statesChangeByAnimation(
    views: Array<out View>, startId: Int, endId: Int, from: Float, to: Float,
    interpolator: TimeInterpolator? = null, listener: Animator.AnimatorListener? = null,
    duration: Long, delay: Long = 0
): ValueAnimator {
    val animator = ValueAnimator.ofFloat(from, to)
    animator.duration = duration
    animator.startDelay = delay
    if (interpolator != null) {
        animator.interpolator = interpolator
    }
    animator.addUpdateListener { a ->
        val fraction = a.animatedValue as Float
        views.forEach { it.stateRefresh(startId, endId, fraction) }
    }
    if (listener != null) {
        animator.addListener(listener)
    }
    animator.start()
    return animator
}

/** dp in pixels. */
fun dp(value: Int): Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), SHTApp.getInstance().resources.displayMetrics)

fun TextView.text(value: CharSequence) {
    text = value
}

fun View.resDrawable(id: Int): Drawable = ContextCompat.getDrawable(context, id)!!

fun getArgbEvaluator(): ArgbEvaluator = ArgbEvaluator()
