/*
 * Checks RxAndroidPlugins' helpers. A returned scheduler comes back as the same object, and a null
 * result surfaces as the helper's own NullPointerException, unwrapped. A checked exception comes
 * back wrapped in a RuntimeException whose cause is the original.
 */
package io.reactivex.android.plugins

import io.reactivex.Scheduler
import io.reactivex.functions.Function
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import java.util.concurrent.Callable

class SchedulerHooksTest {

    private fun newScheduler() = object : Scheduler() {
        // The scheduler is only compared by identity, so a worker is never needed.
        override fun createWorker(): Worker = throw UnsupportedOperationException()
    }

    private val scheduler = newScheduler()
    private val checked = Exception("checked")

    private fun failure(call: () -> Any?): Throwable {
        try {
            call()
        } catch (e: Throwable) {
            return e
        }
        fail("nothing thrown")
        // Unreachable after fail; it gives the function a throwing end, so it need not return a
        // value.
        throw AssertionError()
    }

    @Test
    fun callableGivesTheSchedulerAndFailuresGoThroughTheHelper() {
        assertSame(scheduler, RxAndroidPlugins.callRequireNonNull(Callable { scheduler }))
        val none = failure { RxAndroidPlugins.callRequireNonNull(Callable<Scheduler> { null }) }
        assertEquals(NullPointerException::class.java to "Scheduler Callable returned null", none.javaClass to none.message)
        val wrapped = failure { RxAndroidPlugins.callRequireNonNull(Callable<Scheduler> { throw checked }) }
        assertEquals(RuntimeException::class.java, wrapped.javaClass)
        assertSame(checked, wrapped.cause)
    }

    @Test
    fun hookIsAppliedAndItsFailuresWrapped() {
        assertSame(scheduler, RxAndroidPlugins.apply(Function<Scheduler, Scheduler> { scheduler }, newScheduler()))
        assertSame(checked, failure { RxAndroidPlugins.apply(Function<Scheduler, Scheduler> { throw checked }, scheduler) }.cause)
    }
}
