/*
 * Extension helpers for Android views that show and hide with alpha or slide animations, inflate a
 * layout into a ViewGroup, and request layout without disturbing an ongoing layout pass. Each show
 * or hide helper does nothing on a null receiver and returns early when the view is already in the
 * target state. It then sets visibility and starts an animation with fillAfter, so the final
 * transform stays after it ends. Translation values are fractions of the view's own width or
 * height.
 */
package cn.seldenia.legend.htool.helpers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.core.view.isGone
import androidx.core.view.isVisible

/**
 * 隐藏view
 */
fun View?.goneAlphaAnimation(duration: Long = 500) {
    // Only GONE skips. An INVISIBLE view still gets the animation and becomes GONE.
    if (this?.isGone == true) {
        return
    }
    this?.run {
        // Fades from opaque (1f) to transparent (0f) over duration milliseconds, 500 by default.
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.duration = duration
        alphaAnimation.fillAfter = true
        this.startAnimation(alphaAnimation)
    }
    // Visibility changes right after the animation starts, whereas the slide helpers set GONE
    // before starting theirs.
    this?.run {
        this.visibility = View.GONE
    }
}

fun View?.goneToLeftAnimation(duration: Long = 500) {
    if (this?.isGone == true) {
        return
    }
    this?.run {
        this.visibility = View.GONE
    }
    this?.run {
        // X moves from 0 to -1 times the view's width, so a 200 px wide view slides 200 px to the
        // left while Y stays put.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,  //fromXType fromXValue 起始位移值，是控件自身的位移长度0式起始位置
            Animation.RELATIVE_TO_SELF,
            -1f,
            Animation.RELATIVE_TO_SELF,
            0f,  // fromYType  fromYValue 起始位移值，是控件自身的位移长度0值是起始位置
            Animation.RELATIVE_TO_SELF,
            0f,// toYType toYValue  与起始值相同，不进行Y轴位移
        )
        animation.duration = duration
        animation.fillAfter = true
        this.startAnimation(animation)
    }
}

/**
 * 隐藏View
 * @receiver View?
 */
fun View?.goneToRightAnimation(duration: Long = 500) {
    if (this?.isGone == true) {
        return
    }
    this?.run {
        this.visibility = View.GONE
    }
    this?.run {
        // Same as goneToLeftAnimation except that X ends at +1, e.g. 200 px to the right for a 200
        // px wide view.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,  //fromXType fromXValue 起始位移值，是控件自身的位移长度0式起始位置
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            0f,  // fromYType  fromYValue 起始位移值，是控件自身的位移长度0值是起始位置
            Animation.RELATIVE_TO_SELF,
            0f,// toYType toYValue  与起始值相同，不进行Y轴位移
        )
        animation.duration = duration
        animation.fillAfter = true
        this.startAnimation(animation)
    }
}

/**
 * 隐藏View
 * @receiver View?
 */
fun View?.goneVerticalTranAnimation(duration: Long = 500) {
    if (this?.isGone == true) {
        return
    }

    this?.run {
        this.visibility = View.GONE
    }

    this?.run {
        // Y ends at -1 of the view's height, so the view slides up by its full height while X
        // stays at 0.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,  //fromXType fromXValue 起始位移值，是控件自身的位移长度0式起始位置
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,  // fromYType  fromYValue 起始位移值，是控件自身的位移长度0值是起始位置
            Animation.RELATIVE_TO_SELF,
            -1f,
        )
        animation.duration = duration
        animation.fillAfter = true
        this.startAnimation(animation)
    }
}

/**
 * 隐藏view
 * @receiver View?
 */
fun View?.goneVerticalTranBottomAnimation(duration: Long = 500) {
    if (this?.isGone == true) {
        return
    }

    this?.run {
        this.visibility = View.GONE
    }

    this?.run {
        // Y ends at +1 of the height, sliding the view down by its full height.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,  //fromXType fromXValue 起始位移值，是控件自身的位移长度0式起始位置
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,  // fromYType  fromYValue 起始位移值，是控件自身的位移长度0值是起始位置
            Animation.RELATIVE_TO_SELF,
            1f,
        )
        animation.duration = duration
        animation.fillAfter = true
        this.startAnimation(animation)
    }
}


/**
 * ViewGroup#inflate
 */
fun ViewGroup.inflate(layoutId: Int, attachedToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachedToRoot)


/**
 * 当前不在布局过程中且父布局没有待处理的布局请求时，可直接 requestLayout
 */
fun View.isSafeToRequestDirectly(): Boolean {
    // During a layout pass only this view's own pending request matters. Outside one, every
    // ancestor must have no pending request; generateSequence follows parent links until one is
    // null.
    return if (isInLayout)
        !isLayoutRequested
    else
        generateSequence<ViewParent>(parent) { it.parent }.all { !it.isLayoutRequested }
}


fun View.safeRequestLayout() {
    // Otherwise the request is posted to the view's message queue, so it runs after the current
    // work finishes.
    if (isSafeToRequestDirectly()) requestLayout()
    else post { requestLayout() }
}

/**
 * 显示View
 * @receiver View?
 * @param duration Long
 */
fun View?.visibleAlphaAnimation(duration: Long = 500) {
    // Only an already VISIBLE view returns. GONE and INVISIBLE views are both made visible and
    // animated.
    if (this?.isVisible == true) {
        return
    }
    this?.run {
        this.visibility = View.VISIBLE
    }

    this?.run {
        // Fades in from 0f to 1f, and fillAfter keeps the view opaque afterwards.
        val alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.duration = duration
        alphaAnimation.fillAfter = true //结束后保留状态
        this.startAnimation(alphaAnimation)
    }
}

fun View?.visibleFromLeftAnimation(duration: Long = 500) {
    if (this?.isVisible == true) {
        return
    }
    this?.run {
        this.visibility = View.VISIBLE
    }
    this?.run {
        // Starts one width to the left (-1f) and ends at the laid-out position (0f).
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            -1f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,// fromYType  fromYValue 起始位移值，是控件自身的位移长度0值是起始位置
            Animation.RELATIVE_TO_SELF,
            0f,// toYType toYValue  与起始值相同，不进行Y轴位移
        )
        animation.duration = duration
        animation.fillAfter = true
        this.startAnimation(animation)
    }
}

fun View?.visibleFromRightAnimation(duration: Long = 500) {
    if (this?.isVisible == true) {
        return
    }
    this?.run {
        this.visibility = View.VISIBLE
    }
    this?.run {
        // Starts one width to the right (+1f), e.g. 300 px for a 300 px wide view, and slides back
        // to 0.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,// fromYType  fromYValue 起始位移值，是控件自身的位移长度0值是起始位置
            Animation.RELATIVE_TO_SELF,
            0f,// toYType toYValue  与起始值相同，不进行Y轴位移
        )
        animation.duration = duration
        animation.fillAfter = true
        this.startAnimation(animation)
    }
}

/**
 * 显示View
 * @receiver View?
 * @param duration Long
 */
fun View?.visibleVerticalTranAnimation(duration: Long = 500) {
    if (this?.isVisible == true) {
        return
    }
    this?.run {
        this.visibility = View.VISIBLE
    }
    this?.run {
        // Starts one height above (-1f) and slides down into place.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,  //fromXType fromXValue 起始位移值，是控件自身的位移长度0式起始位置
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            -1f,
            Animation.RELATIVE_TO_SELF,
            0f,
        )
        animation.duration = duration
        animation.fillAfter = true
        this.startAnimation(animation)
    }
}

/**
 * 显示View
 * @receiver View?
 * @param duration Long
 */
fun View?.visibleVerticalTranBottomAnimation(duration: Long = 500) {
    if (this?.isVisible == true) {
        return
    }

    this?.run {
        this.visibility = View.VISIBLE
    }

    this?.run {
        // Starts one height below (+1f) and slides up into place.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,  //fromXType fromXValue 起始位移值，是控件自身的位移长度0式起始位置
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            0f,
        )
        animation.duration = duration
        animation.fillAfter = true
        this.startAnimation(animation)
    }
}
