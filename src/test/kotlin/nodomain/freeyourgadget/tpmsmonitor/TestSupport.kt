/*
 * Helpers shared by the Robolectric tests. forgetDatabase clears the database cached by an earlier
 * test. idleUntil and valueWhen pump the main looper while Room works on its own threads, and
 * offMainThread runs blocking DAO calls on another thread.
 */
package nodomain.freeyourgadget.tpmsmonitor

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import nodomain.freeyourgadget.tpmsmonitor.db.AppDatabase
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** Each test gets a new application, so the database that an earlier test opened is dropped. */
fun forgetDatabase() {
    // Reflection is needed to reach INSTANCE. The null receiver works because INSTANCE is a static
    // field.
    AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
}

/** Runs the main looper until done() holds, while Room works on its own threads. */
fun idleUntil(done: () -> Boolean) {
    // Gives up after ten seconds and fails with "timed out" instead of hanging.
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        // Runs the queued main-thread work, such as LiveData deliveries that Room posts.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
    }
}

/** Observes the LiveData and gives its value once ready() holds for it. */
fun <T> LiveData<T>.valueWhen(ready: (T) -> Boolean = { true }): T {
    // An empty observer keeps the LiveData active, which is what makes Room run its query at all.
    observeForever(Observer {})
    idleUntil { value?.let(ready) == true }
    return value!!
}

/** Room refuses blocking calls on the main thread, so they run on another. */
fun <T> offMainThread(block: () -> T): T =
    Executors.newSingleThreadExecutor().submit(Callable(block)).get()
