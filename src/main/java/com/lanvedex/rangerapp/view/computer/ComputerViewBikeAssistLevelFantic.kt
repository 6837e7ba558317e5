/*
 * Assist-level view that hides its value group when the description is all digits, for example
 * "3", while text such as "Eco" leaves it shown.
 */
package com.lanvedex.rangerapp.view.computer

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

class ComputerViewBikeAssistLevelFantic : ComputerViewBikeAssistLevel {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun updateDesc(desc: CharSequence?) {
        super.updateDesc(desc)
        if (!desc.isNullOrBlank() && TextUtils.isDigitsOnly(desc)) {
            mValueGroup.visibility = GONE
        }
    }
}
