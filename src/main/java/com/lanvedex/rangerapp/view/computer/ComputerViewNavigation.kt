/*
 * Navigation computer view that inflates its own layout and passes every value through formatValue
 * before the base setValue shows it.
 */
package com.lanvedex.rangerapp.view.computer

import android.content.Context
import android.util.AttributeSet
import com.lanvedex.rangerapp.R

open class ComputerViewNavigation : ComputerView {

    @JvmOverloads
    constructor(context: Context?,
                attrs: AttributeSet? = null,
                defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun getLayout() = R.layout.computerview_navigation

    override fun setValue(value: CharSequence) {
        super.setValue(formatValue(value.toString()))
    }
}
