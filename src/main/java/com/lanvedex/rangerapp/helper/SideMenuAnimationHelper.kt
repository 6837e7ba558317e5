/*
 * Slides parts of a side menu in and out by animating translationX or translationY: a search panel
 * with its results, a collapsed menu button that swaps places with a button group, and an upward
 * or downward shift of the search views. Both open and close build one AnimatorSet over the views
 * passed in. They act only when the first view's visibility allows it and its isActivated flag,
 * used as an animation-in-progress marker, is clear. A main-thread Handler holds at most one
 * pending task that collapses the button group after settings.menuVisibleDuration, and
 * removeCallbacks cancels it. Vertical shifts record their state in each view's
 * contentDescription, so up and down calls alternate.
 */
package com.lanvedex.rangerapp.helper

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import androidx.annotation.VisibleForTesting
import com.lanvedex.mapviewer.androidbase.helper.MapViewHelper
import com.lanvedex.rangerapp.databinding.SideMenuBinding
import com.lanvedex.rangerapp.helper.utils.getViewHeight
import com.lanvedex.rangerapp.helper.utils.getViewWidth
import com.lanvedex.rangerapp.model.SideMenuAnimationDescriptor

/**
 * Works on one inflated SideMenuBinding. Animation parameters come from settings, which falls back
 * to a default SideMenuAnimationDescriptor.
 */
class SideMenuAnimationHelper(
    private val binding: SideMenuBinding,
    private val settings: SideMenuAnimationDescriptor = SideMenuAnimationDescriptor(),
) {

    /**
     * The auto-collapse task last posted by delayCloseButtonGroup. It is replaced on each post,
     * and the old one is removed first.
     */
    private var mSideMenuRunnable: Runnable? = null
    /**
     * Bound to the main looper, so the collapse task runs on the UI thread whichever thread posted
     * it.
     */
    private val mSideMenuHandler = Handler(Looper.getMainLooper())

    /**
     * Horizontal moves by the view's width along translationX. Vertical moves by its height along
     * translationY.
     */
    enum class AnimationDirection {
        Horizontal,
        Vertical
    }

    fun openSearch() {
        // Cancels any pending auto-collapse so the button group is not closed while the search
        // panel opens.
        removeCallbacks()

        binding.apply {
            // moveUpButtons checks buttonSearch.isSelected, so shifting the search views up only
            // works after this point.
            buttonSearch.isSelected = true
            viewBgSearch.isSelected = true
        }
        MapViewHelper.getInstance().notifyMapViewAnimatedFade(true)
        // Starts with no delay. The keyboard is requested only in the end callback, once
        // searchText has been made visible.
        open(
            AnimationDirection.Horizontal,
            settings.searchAnimDuration,
            false,
            { openKeyBoard() },
            binding.sideSearch,
            binding.searchResult
        )
    }

    @VisibleForTesting
    internal fun searchCloseEnd() {
        // Default end action of closeSearch: it schedules the button group to collapse, hides the
        // keyboard and empties the query.
        delayCloseButtonGroup()
        closeKeyboard(binding.searchText)
        binding.searchText.setText("")
    }

    /**
     * Clears the selection first, so later moveUpSearchButton calls are ignored. A caller that
     * passes its own animEndFunc replaces searchCloseEnd, so no collapse is scheduled and the text
     * is kept. searchText loses focus when the slide starts.
     */
    fun closeSearch(
        animEndFunc: () -> Unit = { searchCloseEnd() }
    ) {
        binding.apply {
            buttonSearch.isSelected = false
            viewBgSearch.isSelected = false
        }
        MapViewHelper.getInstance().notifyMapViewAnimatedFade(false)
        close(
            AnimationDirection.Horizontal,
            settings.searchAnimDuration,
            false,
            { binding.searchText.clearFocus() },
            animEndFunc,
            binding.sideSearch,
            binding.searchResult
        )
    }

    fun moveUpSearchButton(
        moveOffset: Float,
        animEndFunc: (() -> Unit)?
    ) {
        // Moves the search panel, the results and the button group up together. Nothing happens
        // unless search is selected and sideSearch is not already marked as moved up.
        moveUpButtons(
            settings.searchAnimDuration,
            moveOffset,
            animEndFunc,
            binding.sideSearch,
            binding.searchResult,
            binding.sideMenuButtonGroup
        )
    }

    fun moveDownSearchButton(
        moveOffset: Float,
        animEndFunc: (() -> Unit)?
    ) {
        // Reverses moveUpSearchButton. Pass the same offset to return to the start: translationY 0
        // moved up by 120 becomes -120, and moved down by 120 it is back at 0.
        moveDownButtons(
            settings.searchAnimDuration,
            moveOffset,
            animEndFunc,
            binding.sideSearch,
            binding.searchResult,
            binding.sideMenuButtonGroup
        )
    }

    fun delayCloseButtonGroup() {
        removeCallbacks()
        // Posting a fresh task each time restarts the countdown. For example, a second call 2 s
        // into the delay pushes the collapse back by a full menuVisibleDuration.
        mSideMenuRunnable = Runnable { closeButtonGroup() }
        mSideMenuHandler.postDelayed(
            mSideMenuRunnable!!,
            settings.menuVisibleDuration
        )
    }

    fun closeButtonGroup() {
        // Slides the group out. Only when that ends does the collapsed menu button slide back in,
        // after menuAnimStartOffset. If the group is hidden or still animating, nothing runs,
        // including the chained open.
        close(
            settings.direction,
            settings.menuButtonGroupDuration,
            false,
            { removeCallbacks() },
            { open(
                settings.direction,
                settings.menuButtonAnimDuration,
                true,
                null,
                binding.sideMenuOpen)
            },
            binding.sideMenuButtonGroup)
    }

    fun onMenuButtonClick() {
        // Mirror of closeButtonGroup: it hides the menu button, then reveals the group with the
        // start offset. Once the group is shown, the auto-collapse is scheduled.
        close(
            settings.direction,
            settings.menuButtonAnimDuration,
             false,
            null,
            { open(
                settings.direction,
                settings.menuButtonGroupDuration,
                true,
                { delayCloseButtonGroup() },
                binding.sideMenuButtonGroup)
            },
            binding.sideMenuOpen)
    }

    /**
     * Open side menu.
     * @param d Direction.
     * @param duration Animation duration in ms.
     * @param offset If true time offset used from app configuration.
     * @param animEndFunc Function called on animation end.
     * @param views View to open.
     */
    fun open(
        d: AnimationDirection,
        duration: Long,
        offset: Boolean,
        animEndFunc: (() -> Unit)?,
        vararg views: View
    ) {
        // At least one view must be passed, otherwise views[0] throws. Only the first view is
        // checked, so every view in one call is expected to share its state. isActivated stays
        // true for each view until its own animator ends, which blocks both open and close on it
        // meanwhile.
        if (views[0].visibility != View.VISIBLE && !views[0].isActivated) {
            val list = ArrayList<ObjectAnimator>()
            for (view in views) {
                view.isActivated = true
                val anim = getAnimOpen(d, view)
                // The delay is set on each child animator, so the whole slide starts later, not
                // only some of the views.
                anim.startDelay = if (offset) settings.menuAnimStartOffset else 0
                anim.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // A view is made visible only when its animator reports start, not at the
                        // moment open is called.
                        view.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        view.isActivated = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                list.add(anim)
            }

            val animSet = AnimatorSet()
            // All views are added to play in parallel.
            for (animator in list) {
                animSet.playTogether(animator)
            }

            // The set's duration is applied to every child animator.
            animSet.duration = duration
            animSet.interpolator = LinearInterpolator()
            animSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Runs once for the set, after every view has finished.
                    animEndFunc?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            animSet.start()
        }
    }

    companion object {
        /**
         * Stored in contentDescription to mark views that are currently shifted up.
         */
        private const val MOVED_UP_CONTENT_DESCRIPTION = "VIEWS_MOVED_UP"
    }

    private fun moveUpButtons(
        duration: Long,
        moveOffset: Float,
        animEndFunc: (() -> Unit)?,
        vararg views: View
    ) {
        // Only the first view's marker is checked. A null contentDescription means the views are
        // in their lower position.
        if (binding.buttonSearch.isSelected &&
            views[0].contentDescription == null
        ) {
            val list = ArrayList<ObjectAnimator>()
            for (view in views) {
                // A single target value animates from the current translationY, so the offset adds
                // to any existing shift.
                val anim = ObjectAnimator.ofFloat(view, "translationY", view.translationY - moveOffset)
                anim.startDelay = 0
                anim.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // The marker is set when each view starts moving, which allows a later
                        // moveDownButtons call.
                        view.contentDescription = MOVED_UP_CONTENT_DESCRIPTION
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                list.add(anim)
            }

            val animSet = AnimatorSet()
            for (animator in list) {
                animSet.playTogether(animator)
            }

            animSet.duration = duration
            animSet.interpolator = DecelerateInterpolator()
            animSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    animEndFunc?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            animSet.start()
        }
    }

    private fun moveDownButtons(
        duration: Long,
        moveOffset: Float,
        animEndFunc: (() -> Unit)?,
        vararg views: View
    ) {
        // Only the marker is checked, not the selection, so the views can still move down after
        // search is closed.
        if (views[0].contentDescription == MOVED_UP_CONTENT_DESCRIPTION) {
            val list = ArrayList<ObjectAnimator>()
            for (view in views) {
                val anim = ObjectAnimator.ofFloat(view, "translationY", view.translationY + moveOffset)
                anim.startDelay = 0
                anim.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // Clearing the marker returns the view to the state moveUpButtons accepts.
                        view.contentDescription = null
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                list.add(anim)
            }

            val animSet = AnimatorSet()
            for (animator in list) {
                animSet.playTogether(animator)
            }

            animSet.duration = duration
            animSet.interpolator = DecelerateInterpolator()
            animSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    animEndFunc?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            animSet.start()
        }
    }

    private fun getAnimOpen(
        d: AnimationDirection,
        v: View
    ): ObjectAnimator {

        // The vertical case animates from the current translationY down by the view height. For
        // example, 200 px high at 200 goes to 0.
        return if (d == AnimationDirection.Horizontal)
            // The horizontal open starts at the current offset. For example, a
            // 300 px wide panel closed from 0 sits at 300; opening then runs from 300 to 300 - 300
            // = 0.
            ObjectAnimator.ofFloat(v, "translationX", v.translationX, v.translationX - getViewWidth(v))
        else
            ObjectAnimator.ofFloat(v, "translationY", v.translationY - getViewHeight(v))
    }

    private fun getAnimClose(
        d: AnimationDirection,
        v: View
    ): ObjectAnimator {

        return if (d == AnimationDirection.Horizontal)
            // Horizontal closing adds the width. A 300 px panel at 0 ends at 300, which is where
            // the horizontal open starts from.
            ObjectAnimator.ofFloat(v, "translationX", v.translationX + getViewWidth(v))
        else
            ObjectAnimator.ofFloat(v, "translationY", v.translationY + getViewHeight(v))
    }

    /**
     * Close side menu.
     * @param d Direction.
     * @param duration Animation duration in ms.
     * @param offset If true time offset used from app configuration.
     * @param animStartFunc Function called on animation start.
     * @param animEndFunc Function called on animation end.
     * @param views Views to close.
     */
    fun close(
        d: AnimationDirection,
        duration: Long,
        offset: Boolean,
        animStartFunc: (() -> Unit)?,
        animEndFunc: (() -> Unit)?,
        vararg views: View
    ) {
        // Acts only on a view that is visible and not already animating, so repeated close calls
        // during a slide are ignored.
        if (views[0].visibility == View.VISIBLE && !views[0].isActivated) {
            val list = ArrayList<ObjectAnimator>()
            for (view in views) {
                view.isActivated = true
                val anim = getAnimClose(d, view)
                anim.startDelay = if (offset) settings.menuAnimStartOffset else 0
                anim.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The view keeps its off-screen translation after it is hidden. The next
                        // open subtracts the size from that value.
                        view.visibility = View.GONE
                        view.isActivated = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                list.add(anim)
            }

            val animSet = AnimatorSet()
            for (animator in list) {
                animSet.playTogether(animator)
            }

            animSet.duration = duration
            animSet.interpolator = LinearInterpolator()
            animSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Runs when the set starts, before any view has moved.
                    animStartFunc?.invoke()
                }

                override fun onAnimationEnd(animation: Animator) {
                    animEndFunc?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            animSet.start()
        }
    }

    fun openKeyBoard() {
        // searchText takes focus before the request, because showSoftInput is aimed at that view.
        binding.searchText.requestFocus()

        val imm = binding.root.context.getSystemService(Context.INPUT_METHOD_SERVICE)
        (imm as InputMethodManager).showSoftInput(
            binding.searchText,
            InputMethodManager.SHOW_IMPLICIT
        )
    }

    fun closeKeyboard(v: View?) {
        // v must not be null: the !! throws otherwise. The keyboard is hidden for the window that
        // v is attached to.
        val imm = binding.root.context.getSystemService(Context.INPUT_METHOD_SERVICE)
        (imm as InputMethodManager).hideSoftInputFromWindow(v!!.windowToken, 0)
    }

    fun removeCallbacks() {
        // The field keeps its reference after removal, so later calls remove the same task again,
        // which has no further effect.
        mSideMenuRunnable?.let {
            mSideMenuHandler.removeCallbacks(mSideMenuRunnable!!)
        }
    }
}
