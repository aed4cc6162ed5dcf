/*
 * Stores whatever value it receives into a Compose state. The unchecked cast to MutableState<Any?>
 * lets one class serve states of any type.
 */
package com.obdenix.music.ui.screens.settings

import androidx.compose.runtime.MutableState

/**
 * Writes each new value into [state]. [id] names the control it serves: 18 to 20 are the Micro SD
 * options' switches, 21 the playlist name field.
 */
class AlarmSettingsStateSetter(
    @JvmField val state: MutableState<*>,
    @JvmField val id: Int
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        (state as MutableState<Any?>).value = value
    }
}
