/*
 * Restyles the computer tuning panel for one of four selection and connection states. changeUi
 * picks the state, applies the selected container background when selected, and swaps the max and
 * assist value texts for a localized not-available string when disconnected. It then runs that
 * state's styling method. Across the four states, each path sets the container background, the mid
 * label background, the color of all nine labels and the animation layer color, so the look
 * depends only on the last state applied, apart from the value texts.
 */
package com.lanvedex.rangerapp.helper

import androidx.core.content.ContextCompat

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.ComputerViewTuningBinding
import com.lanvedex.rangerapp.utils.TuningSelectedEnum
import com.lanvedex.rangerapp.utils.TuningTypeEnum
import com.lanvedex.rangerapp.utils.changeLayersColor
import com.lanvedex.rangerapp.utils.changeTextColors

class ComputerViewTuningHelper {

    fun changeUi(
        binding: ComputerViewTuningBinding,
        tuningSelectedEnum: TuningSelectedEnum,
        tuningType: TuningTypeEnum
    ) {
        // Any value not matched below falls into the empty else branch and leaves the panel
        // exactly as it was.
        when (tuningSelectedEnum) {
            // Neither connected branch writes the max and assist value texts, so after a
            // disconnected state the not-available string stays until those texts are set
            // elsewhere.
            TuningSelectedEnum.SELECTED_CONNECTED -> {
                setSelectedBackground(binding, tuningType)
                selectedConnected(binding)
            }

            TuningSelectedEnum.DESELECTED_CONNECTED -> {
                deselectedConnected(binding)
            }

            // setDisconnectedText runs before selectedDisconnected, and together they also set the
            // layer color, which selectedDisconnected alone does not touch.
            TuningSelectedEnum.SELECTED_DISCONNECTED -> {
                setSelectedBackground(binding, tuningType)
                setDisconnectedText(binding)
                selectedDisconnected(binding)
            }

            TuningSelectedEnum.DESELECTED_DISCONNECTED -> {
                setDisconnectedText(binding)
                deselectedDisconnected(binding)
            }

            else -> {}
        }
    }

    /**
     * In the selected connected look, the mid label is white on the rounded primary background and
     * every other label is black.
     */
    private fun selectedConnected(binding: ComputerViewTuningBinding) {
        binding.lavTuning.changeLayersColor(
            ContextCompat.getColor(binding.root.context, R.color.color_black)
        )
        changeTextColors(
            ContextCompat.getColor(binding.root.context, R.color.color_white),
            binding.tvComputerTuningMid
        )
        changeTextColors(
            ContextCompat.getColor(binding.root.context, R.color.color_black),
            binding.tvComputerTuningMaxName,
            binding.tvComputerTuningMaxValue,
            binding.tcComputerMaxW,
            binding.tvComputerTuningAssistName,
            binding.tvComputerTuningAssistValue,
            binding.tcComputerTuningPercent,
            binding.tvComputerTuningRange,
            binding.tvComputerTuningPower
        )

        binding.tvComputerTuningMid.background =
            ContextCompat.getDrawable(
                binding.root.context, R.drawable.background_rounded_primary_color
            )
    }

    /**
     * Clears the container background that setSelectedBackground may have set earlier, and renders
     * every label, mid included, black on a transparent mid background.
     */
    private fun deselectedConnected(binding: ComputerViewTuningBinding) {
        binding.clComputerTuning.background = null
        binding.lavTuning.changeLayersColor(
            ContextCompat.getColor(binding.root.context, R.color.color_black)
        )
        changeTextColors(
            ContextCompat.getColor(binding.root.context, R.color.color_black),
            binding.tvComputerTuningMaxName,
            binding.tvComputerTuningMaxValue,
            binding.tcComputerMaxW,
            binding.tvComputerTuningAssistName,
            binding.tvComputerTuningAssistValue,
            binding.tcComputerTuningPercent,
            binding.tvComputerTuningRange,
            binding.tvComputerTuningPower,
            binding.tvComputerTuningMid
        )
        binding.tvComputerTuningMid.background =
            ContextCompat.getDrawable(
                binding.root.context, R.drawable.background_transparent
            )
    }

    /**
     * Uses the same label colors as the selected connected look, but gives the mid label the
     * rounded grey background to mark the disconnected state.
     */
    private fun selectedDisconnected(binding: ComputerViewTuningBinding) {
        binding.tvComputerTuningMid.setBackgroundColor(
            ContextCompat.getColor(
                binding.root.context,
                R.color.color_black
            )
        )
        // This drawable replaces the color set just above, so it is the background that remains on
        // the mid label.
        binding.tvComputerTuningMid.background = ContextCompat.getDrawable(
            binding.root.context,
            R.drawable.background_rounded_color_grey
        )

        // The label colors are spread over three calls, but together they cover the same nine
        // labels as the other states: eight black and mid white.
        changeTextColors(
            ContextCompat.getColor(
                binding.root.context, R.color.color_black
            ),
            binding.tvComputerTuningMaxName,
            binding.tvComputerTuningMaxValue,
            binding.tcComputerMaxW,
            binding.tvComputerTuningAssistName,
            binding.tvComputerTuningAssistValue,
            binding.tcComputerTuningPercent
        )

        changeTextColors(
            ContextCompat.getColor(
                binding.root.context, R.color.color_black
            ),
            binding.tvComputerTuningRange, binding.tvComputerTuningPower
        )

        changeTextColors(
            ContextCompat.getColor(
                binding.root.context, R.color.color_white
            ),
            binding.tvComputerTuningMid
        )
    }

    /**
     * Matches the deselected connected look. The layer color is set beforehand by
     * setDisconnectedText, which changeUi always calls first for this state.
     */
    private fun deselectedDisconnected(binding: ComputerViewTuningBinding) {
        binding.clComputerTuning.background = null
        binding.tvComputerTuningMid.background =
            ContextCompat.getDrawable(
                binding.root.context, R.drawable.background_transparent
            )
        changeTextColors(
            ContextCompat.getColor(
                binding.root.context, R.color.color_black
            ),
            binding.tvComputerTuningMaxName,
            binding.tvComputerTuningMaxValue,
            binding.tcComputerMaxW,
            binding.tvComputerTuningAssistName,
            binding.tvComputerTuningAssistValue,
            binding.tcComputerTuningPercent,
            binding.tvComputerTuningRange,
            binding.tvComputerTuningPower,
            binding.tvComputerTuningMid
        )
    }

    private fun setSelectedBackground(binding: ComputerViewTuningBinding, tuningType: TuningTypeEnum) {
        // The when is an expression, so it must cover every TuningTypeEnum value, and a new enum
        // value will not compile until it is added here. All three types map to the same drawable,
        // so the selected background does not vary by tuning type.
        binding.clComputerTuning.background = when (tuningType) {
            TuningTypeEnum.ECO -> ContextCompat.getDrawable(
                binding.root.context,
                R.drawable.motor_tuning_tab_selected_disc
            )

            TuningTypeEnum.MID -> ContextCompat.getDrawable(
                binding.root.context,
                R.drawable.motor_tuning_tab_selected_disc
            )

            TuningTypeEnum.HIGH -> ContextCompat.getDrawable(
                binding.root.context,
                R.drawable.motor_tuning_tab_selected_disc
            )
        }
    }

    /**
     * Shared by both disconnected states and always called before their styling method.
     */
    private fun setDisconnectedText(binding: ComputerViewTuningBinding) {
        // The not-available text is looked up by key through the map viewer's localization and
        // overwrites whatever value the label showed.
        binding.tvComputerTuningMaxValue.text =
            GTMapViewer.getInstance().getLocalization("computer_not_available")
        binding.tvComputerTuningAssistValue.text =
            GTMapViewer.getInstance().getLocalization("computer_not_available")
        binding.lavTuning.changeLayersColor(
            ContextCompat.getColor(
                binding.root.context, R.color.color_black
            )
        )
    }

}
