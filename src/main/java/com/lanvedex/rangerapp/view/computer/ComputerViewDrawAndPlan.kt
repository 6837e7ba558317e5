/*
 * Open ComputerView subclass whose only change is the layout it returns from getLayout;
 * @JvmOverloads gives Java the one-, two- and three-argument constructors.
 */
package com.lanvedex.rangerapp.view.computer

import android.content.Context
import android.util.AttributeSet
import com.lanvedex.rangerapp.R

/**
 * Computer of the draw-and-plan header.
 */
open class ComputerViewDrawAndPlan : ComputerView {

    @JvmOverloads
    constructor(context: Context?,
                attrs: AttributeSet? = null,
                defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun getLayout() = R.layout.computerview_draw_and_plan
}
