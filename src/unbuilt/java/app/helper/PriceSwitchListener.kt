// The else branch cut from src/main/java/app/helper/PriceSwitchListener.kt: a Material Chip
// listener (its private field F) merged into this class by R8; no job reaches it, as every
// caller passes a mode from 0 to 11.
package app.helper

import com.google.android.material.chip.Chip

    when (mode) {
            else -> {
                // Forwards the same button and state to the chip's F listener. Nothing happens
                // when F is null.
                val sourceChip = target as Chip
                sourceChip.F?.onCheckedChanged(buttonView, isChecked)
            }
    }
