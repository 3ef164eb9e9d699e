/*
 * Checks the back stack in DramaAppState. navigate does not push a route that is already on top,
 * navigateRoot replaces the whole stack, and goBack with only the start route left returns false
 * and keeps that route. Each test starts at Plaza with a new state, because JUnit builds a fresh
 * instance per test.
 */
package com.quadador.enjoydj.ui.feature.app

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DramaAppStateTest {
    private val state = DramaAppState(DramaRoute.Plaza, ApplicationProvider.getApplicationContext())

    @Test
    fun navigateDoesNotPushTheRouteOnTopTwice() {
        state.navigate(DramaRoute.Rank)
        state.navigate(DramaRoute.Rank)

        // The two navigations to Rank leave one entry above Plaza, so a single goBack returns to
        // Plaza and canGoBack becomes false.
        assertTrue(state.goBack())
        assertEquals(DramaRoute.Plaza, state.route)
        assertFalse(state.canGoBack)
    }

    @Test
    fun navigateRootClearsTheStack() {
        state.navigate(DramaRoute.Rank)
        state.navigate(DramaRoute.Mine)
        // Rank and Mine are dropped, and Settings becomes the only entry.
        state.navigateRoot(DramaRoute.Settings)

        assertEquals(DramaRoute.Settings, state.route)
        assertFalse(state.canGoBack)
    }

    @Test
    fun goBackOnTheLastRouteReturnsFalseAndKeepsIt() {
        assertFalse(state.goBack())
        assertEquals(DramaRoute.Plaza, state.route)
    }
}
