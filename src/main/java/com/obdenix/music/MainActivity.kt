/*
 * Starts the Compose UI inside a Material theme and routes between three screens by string route,
 * beginning at home. Only the Micro SD import screen receives the database, taken once from the
 * App instance.
 */
package com.obdenix.music

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.obdenix.music.ui.screens.home.HomeScreen
import com.obdenix.music.ui.screens.settings.integrations.MicroSdSettings
import com.obdenix.music.ui.screens.wrapped.WrappedScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast holds only when App is the running application class. Reading database here
        // triggers its lazy build on first access.
        val database = (application as App).database
        setContent {
            MaterialTheme {
                Surface(Modifier.fillMaxSize()) {
                    val navController = rememberNavController()
                    NavHost(navController, startDestination = "home") {
                        // These route strings must match the ones HomeScreen passes to navigate,
                        // "micro_sd" and "wrapped", or navigation finds no destination.
                        composable("home") { HomeScreen(navController) }
                        composable("micro_sd") { MicroSdSettings(navController, database) }
                        composable("wrapped") { WrappedScreen(navController) }
                    }
                }
            }
        }
    }
}
