/*
 * Renders one route-calculation computer from a Computer record, with its short name as the label
 * and its value as the text, appending the unit for every computer but one.
 */
package com.lanvedex.rangerapp.view.computer

import android.content.Context
import android.util.AttributeSet
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.jni.Computer
import com.lanvedex.rangerapp.R

open class ComputerViewRouteCalculation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ComputerView(context, attrs, defStyleAttr) {

    override fun getLayout() = R.layout.computerview_route_calculation

    override fun setData(comp: Computer) {
        setName(comp.nameShort)

        // The id is looked up by name on each call. A match shows the bare value with no unit.
        if (mComputerId == GTMapViewer.getInstance().getComputerId("TIME_TO_DESTINATION"))
            setValue(comp.value)
        else
            setValue("${comp.value} ${comp.unit}")
    }
}
