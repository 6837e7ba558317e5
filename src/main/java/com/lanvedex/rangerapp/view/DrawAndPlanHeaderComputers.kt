/*
 * Shows two computer views and refreshes both together through update(); a text size helper is
 * built over the two views' titles.
 */
package com.lanvedex.rangerapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.lanvedex.rangerapp.databinding.DrawAndPlanHeaderComputersBinding
import com.lanvedex.rangerapp.helper.TextSizeHelper

class DrawAndPlanHeaderComputers @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val mBinding: DrawAndPlanHeaderComputersBinding
    private val mTextSizeHelper: TextSizeHelper

    init {
        mBinding = DrawAndPlanHeaderComputersBinding.inflate(LayoutInflater.from(context), this, true)
        mTextSizeHelper = TextSizeHelper(listOf(mBinding.cvComputer1.getTitle(), mBinding.cvComputer2.getTitle()))

        // The first refresh of each computer is deferred with post, so it runs later on the UI
        // thread rather than inside the constructor while inflation is still under way.
        mBinding.cvComputer1.post{
            mBinding.cvComputer1.update()
        }
        mBinding.cvComputer2.post {
            mBinding.cvComputer2.update()
        }
    }

    fun update() {
        mBinding.cvComputer1.update()
        mBinding.cvComputer2.update()
    }
}
