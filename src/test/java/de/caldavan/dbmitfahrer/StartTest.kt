/*
 * Drives the app's start under Robolectric after Session.reset(): MainActivity finishes at once,
 * the LoginActivity started from it opens OnBoardingActivity with three pager pages, and a second
 * LoginActivity start skips onboarding.
 */
package de.caldavan.dbmitfahrer

import android.support.v4.view.ViewPager
import de.caldavan.dbmitfahrer.feature.login.LoginActivity
import de.caldavan.dbmitfahrer.feature.main.MainActivity
import de.caldavan.dbmitfahrer.feature.onboarding.OnBoardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() = Session.reset()

    @Test
    fun startWithoutTokenOpensLoginAndOnTheFirstRunTheOnboardingPages() {
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        assertTrue(main.isFinishing)
        val toLogin = Session.started(LoginActivity::class.java)

        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        val toOnboarding = Session.started(OnBoardingActivity::class.java)
        val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java, toOnboarding).setup().get()
        assertEquals(3, onboarding.findViewById<ViewPager>(R.id.pager).adapter!!.count)

        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // nextStartedActivity removes and returns one queued intent per call and gives null once
        // none is left, which ends the sequence, so every intent the second login started is
        // checked.
        assertTrue(generateSequence { shadowOf(again).nextStartedActivity }.none { it.component?.className == OnBoardingActivity::class.java.name })
    }
}
