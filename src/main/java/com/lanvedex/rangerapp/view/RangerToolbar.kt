/*
 * Builds a data-bound toolbar whose left side, title and right side are set from XML attributes or
 * from its public setters. The init block reads the RangerToolbar styleable attributes once and
 * then passes each value through the same setters a caller would use. Those setters write into the
 * ToolbarOverwriteableBinding. Texts given to the Loc setters are keys resolved through
 * GTMapViewer.getLocalizedText, while setTitle takes its text as is. Every setter returns early in
 * the layout editor.
 */
package com.lanvedex.rangerapp.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.findViewTreeOnBackPressedDispatcherOwner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.ToolbarOverwriteableBinding

class RangerToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the toolbar layout becomes a child of this
     * ConstraintLayout.
     */
    private val binding = DataBindingUtil.inflate<ToolbarOverwriteableBinding>(
        LayoutInflater.from(context),
        R.layout.toolbar_overwriteable,
        this,
        true
    )

    companion object {
        // Lets a binding expression pass a resource id to android:src on any ImageView; a null id
        // leaves the current image untouched.
        @BindingAdapter("android:src")
        @JvmStatic
        fun setImageUri(v: ImageView, resId: Int?) =
            resId?.let {
                v.setImageResource(resId)
            }
    }

    init {
        if (!isInEditMode) {
            // The default style attribute and default style resource are both 0, so values come
            // only from the tag's attributes and the theme.
            val attrArray = context.theme.obtainStyledAttributes(
                attrs, R.styleable.RangerToolbar, 0, 0
            )

            // These locals hold the values used when an attribute is absent; an icon id of 0 means
            // no icon.
            var leftIcon: Int = 0
            var leftText: String? = null
            var showLeft = true
            var title: String? = null
            var titleTextColor: Int = 0
            var transparentToolbar = false
            var rightIcon: Int = 0
            var rightIconColor: ColorStateList? = null
            var rightText: String? = null
            var rightTextColor: Int = Color.WHITE
            var showRight = false
            try {
                leftIcon = attrArray.getResourceId(R.styleable.RangerToolbar_left_icon_res, 0)
                leftText = attrArray.getString(R.styleable.RangerToolbar_left_text)
                showLeft = attrArray.getBoolean(
                    R.styleable.RangerToolbar_left_side_is_visible,
                    true
                )
                title = attrArray.getString(R.styleable.RangerToolbar_title)
                titleTextColor =
                    attrArray.getColor(R.styleable.RangerToolbar_title_text_color, 0)
                transparentToolbar = attrArray.getBoolean(
                    R.styleable.RangerToolbar_toolbar_background_transparent,
                    false
                )
                rightIcon =
                    attrArray.getResourceId(R.styleable.RangerToolbar_right_icon_res, 0)
                rightIconColor =
                    attrArray.getColorStateList(R.styleable.RangerToolbar_right_icon_tint)
                rightText = attrArray.getString(R.styleable.RangerToolbar_right_text)
                rightTextColor = attrArray.getColor(
                    R.styleable.RangerToolbar_right_text_color,
                    Color.WHITE
                )
                showRight = attrArray.getBoolean(
                    R.styleable.RangerToolbar_right_side_is_visible,
                    false
                )
            } finally {
                // Recycled in finally so the TypedArray is returned even if a lookup throws.
                attrArray.recycle()
            }

            if (transparentToolbar) {
                setToolbarBackgroundTransparent()
            }

            if (leftIcon != 0) {
                setLeftIcon(leftIcon)
            }

            if (leftText != null) {
                setLeftLocText(leftText)
            }

            if (title != null) {
                setLocTitle(title)

                // The title color is applied only together with a title, and a resolved color of 0
                // is treated as unset.
                if (titleTextColor != 0) {
                    setTitleTextColor(titleTextColor)
                }
            }

            if (rightIcon != 0) {
                setRightIcon(rightIcon)
                // The tint is applied together with the icon; a missing tint attribute gives null,
                // which clears any tint.
                setRightIconTintList(rightIconColor)
            }

            if (rightText != null) {
                setRightLocText(rightText)
            }

            // Right text color defaults to white, so it is applied unless the attribute resolves
            // to 0.
            if (rightTextColor != 0) {
                setRightTextColor(rightTextColor)
            }

            // Passing null installs the default back action, so after init the toolbar always has
            // a left callback.
            setOnLeftClick(null)
            setLeftSideIsVisible(showLeft)
            setRightSideIsVisible(showRight)
        }
    }

    fun setLeftIcon(resourceId: Int) {
        if (isInEditMode) return

        // Stored on the binding as a resource id, which the setImageUri adapter can apply to an
        // ImageView's android:src.
        binding.leftIcon = resourceId
    }

    fun setLeftLocText(text: String) {
        if (isInEditMode) return

        binding.leftText = GTMapViewer.getLocalizedText(text)
    }

    // Without a callback the left side acts as a back button
    fun setOnLeftClick(run: (() -> Unit)?) {
        if (isInEditMode) return

        binding.leftClickCallback = run ?: {
            // The dispatcher owner is looked up through the view tree when the click happens; if
            // none is found, the click does nothing.
            val backPressedDispatcherOwner: OnBackPressedDispatcherOwner? =
                this.findViewTreeOnBackPressedDispatcherOwner()
            backPressedDispatcherOwner?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    fun setTitle(title: String) {
        if (isInEditMode) return

        // Shown verbatim, unlike setLocTitle, which looks the text up first.
        binding.title = title
    }

    fun setLocTitle(locTitle: String) {
        if (isInEditMode) return

        binding.title = GTMapViewer.getLocalizedText(locTitle)
    }

    fun setTitleTextColor(color: Int) {
        if (isInEditMode) return

        binding.tvTitle.setTextColor(color)
    }

    fun setRightIcon(resourceId: Int) {
        if (isInEditMode) return

        binding.rightIcon = resourceId
    }

    fun setRightIconTintList(colorStateList: ColorStateList?) {
        if (isInEditMode) return

        // Applied straight to the view rather than through a binding variable.
        binding.ivRight.imageTintList = colorStateList
    }

    fun setRightLocText(text: String) {
        if (isInEditMode) return

        binding.rightText = GTMapViewer.getLocalizedText(text)
    }

    fun setOnRightClick(run: (() -> Unit)?) {
        if (isInEditMode) return

        // Stored as given; unlike the left side, a null here leaves no fallback action.
        binding.rightClickCallback = run
    }

    fun setRightTextColor(color: Int) {
        if (isInEditMode) return

        binding.rightTextColor = color
    }

    fun setToolbarBackgroundTransparent() {
        if (isInEditMode) return

        // Colors the binding root, which is the inflated toolbar layout and not this wrapper view.
        binding.root.setBackgroundColor(resources.getColor(R.color.transparent, null))
    }

    fun setLeftSideIsVisible(isVisible: Boolean) {
        if (isInEditMode) return

        binding.leftSideIsVisible = isVisible
    }

    fun setRightSideIsVisible(isVisible: Boolean) {
        if (isInEditMode) return

        binding.rightSideIsVisible = isVisible
    }

}
