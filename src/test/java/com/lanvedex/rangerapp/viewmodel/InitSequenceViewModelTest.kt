/*
 * Checks how InitSequenceViewModel, registered as an AccountManager listener, passes a
 * wrong-password event on to its screen callbacks. The lambdas set in the init block count calls
 * to handleWrongPass and keep the last enableButtons value. Each test drains the main looper
 * before asserting. While the process lifecycle is stopped, the event waits in
 * pendingAccountEvents. It is handed on only after the process starts again and onResumeFragment
 * runs.
 */
package com.lanvedex.rangerapp.viewmodel

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.lanvedex.mapviewer.ShadowGTMapViewer
import com.lanvedex.rangerapp.helper.utils.AccountEvents
import com.lanvedex.rangerapp.manager.AccountManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Onboarding, log in: the account's answer reaches the screen's handler and enables its buttons
 * again; an answer that comes while the app is in the background waits until the screen resumes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGTMapViewer::class])
class InitSequenceViewModelTest {

    private val vm = InitSequenceViewModel()
    private var wrongPassword = 0
    private var buttonsEnabled: Boolean? = null

    init {
        vm.handleWrongPass = { wrongPassword++ }
        vm.enableButtons = { buttonsEnabled = it }
        AccountManager.addAccountEventListener(vm)
    }

    @After
    fun tearDown() {
        // AccountManager is reached statically, so the listener outlives this test instance unless
        // it is removed here.
        AccountManager.removeAccountEventListener(vm)
    }

    @Test
    fun accountAnswerReachesTheScreen() {
        AccountManager.onAccountEvent(AccountEvents.WrongPass)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, wrongPassword)
        assertEquals(true, buttonsEnabled)
    }

    @Test
    fun answerInBackgroundWaitsForTheScreenToResume() {
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // START followed by STOP leaves the process in the background.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)

        AccountManager.onAccountEvent(AccountEvents.WrongPass)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, wrongPassword)
        assertFalse(vm.pendingAccountEvents.isEmpty())

        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // The held event is replayed here, once the process has started again.
        vm.onResumeFragment(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, wrongPassword)
        assertTrue(vm.pendingAccountEvents.isEmpty())
    }
}
