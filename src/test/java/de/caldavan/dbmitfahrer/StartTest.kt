package de.caldavan.dbmitfahrer

import android.support.v4.view.ViewPager
import de.caldavan.dbmitfahrer.feature.login.LoginActivity
import de.caldavan.dbmitfahrer.feature.main.MainActivity
import de.caldavan.dbmitfahrer.feature.onboarding.OnBoardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
        val toLogin = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        val toOnboarding = shadowOf(login).nextStartedActivity
        assertEquals(OnBoardingActivity::class.java.name, toOnboarding.component!!.className)
        val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java, toOnboarding).setup().get()
        assertEquals(3, onboarding.findViewById<ViewPager>(R.id.pager).adapter!!.count)

        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertNull(shadowOf(again).nextStartedActivity)
    }
}
