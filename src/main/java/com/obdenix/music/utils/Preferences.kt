/*
 * Exposes the app's single preference file and a Compose state mirroring one key in it. The stored
 * value is read once per key when the state is first remembered. Each assignment updates the
 * in-memory state, which recomposes readers, and queues a write to the file with apply.
 */
package com.obdenix.music.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/** The app's preference store. */
val Context.preferences: SharedPreferences
    get() = getSharedPreferences("settings", Context.MODE_PRIVATE)

/**
 * A state backed by the preference [key]: it starts from the stored value (or [defaultValue]) and
 * every new value is written to the store at once. Booleans and strings are supported.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun <T> rememberPreference(key: String, defaultValue: T): MutableState<T> {
    val context = LocalContext.current
    // Keyed on key, so a different key builds a new state and reads the store again. Changes made
    // to the store elsewhere are not picked up afterwards.
    return remember(key) {
        val prefs = context.preferences
        val state = mutableStateOf(prefs.all[key] as? T ?: defaultValue)
        object : MutableState<T> by state {
            override var value: T
                get() = state.value
                set(value) {
                    state.value = value
                    prefs.edit().apply {
                        // Any non-Boolean value is stored with toString, so an Int 3 is saved as
                        // the string "3".
                        when (value) {
                            is Boolean -> putBoolean(key, value)
                            else -> putString(key, value.toString())
                        }
                    }.apply()
                }

            // Destructuring as val (v, set) would otherwise use the delegate's setter. This routes
            // it through the setter above so the store is written too.
            override fun component2(): (T) -> Unit = { value = it }
        }
    }
}
