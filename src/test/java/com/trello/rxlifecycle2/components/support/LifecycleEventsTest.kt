/*
 * Checks that RxFragment's subject tracks the lifecycle by reading its latest value after each
 * activity step. The subject is private, so it is pulled out by reflection, and only the newest
 * event of each step is recorded.
 */
package com.trello.rxlifecycle2.components.support

import android.content.Intent
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.subjects.BehaviorSubject
import fm.castbox.theme.car.playback.easy.drive.mode.R
import fm.castbox.theme.car.playback.easy.drive.mode.player.LockerPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LifecycleEventsTest {

    @Test
    fun fragmentCallbacksAreMirroredIntoTheSubject() {
        // The theme_open action keeps the activity running with a fragment in the container, so
        // create alone already carries it through CREATE_VIEW.
        val controller = Robolectric.buildActivity(LockerPlayerActivity::class.java, Intent("theme_open")).create()
        val fragment = controller.get().fragmentManager.findFragmentById(R.id.container) as RxFragment
        val subject = RxFragment::class.java.getDeclaredField("lifecycleSubject").apply { isAccessible = true }.get(fragment) as BehaviorSubject<*>
        val seen = ArrayList<Any?>()
        seen.add(subject.value)
        controller.start().also { seen.add(subject.value) }
        controller.resume().also { seen.add(subject.value) }
        controller.pause().also { seen.add(subject.value) }
        controller.stop().also { seen.add(subject.value) }
        // Destroy sends DESTROY_VIEW, DESTROY and DETACH in turn; only DETACH, the last, remains
        // as the value.
        controller.destroy().also { seen.add(subject.value) }
        assertEquals(listOf(FragmentEvent.CREATE_VIEW, FragmentEvent.START, FragmentEvent.RESUME, FragmentEvent.PAUSE,
                FragmentEvent.STOP, FragmentEvent.DETACH), seen)
    }
}
