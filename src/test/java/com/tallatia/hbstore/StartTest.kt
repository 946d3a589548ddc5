package com.tallatia.hbstore

import com.tallatia.hbstore.pages.onBoarding.OnBoardingActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The program's start: SplashActivity against the store API stand-in, and where it goes on to. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun backend() {
        AppHost.useBackend()
    }

    @Test
    fun returningUserGoesFromSplashToMainActivity() {
        AppHost.returningUser()
        val next = AppHost.runSplash()
        assertEquals(MainActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun firstLaunchWithoutAStoreGoesToTheStorePicker() {
        val next = AppHost.runSplash()
        assertEquals(OnBoardingActivity::class.java.name, next?.component?.className)
    }
}
