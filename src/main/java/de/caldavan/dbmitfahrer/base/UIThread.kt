package de.caldavan.dbmitfahrer.base

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor

object UIThread {

    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Method for executing some work on the UI thread.
     *
     * @param runnable the work to be done on the UI thread
     */
    private fun run(runnable: Runnable) {
        // On the main thread the work runs at once, before this returns. On any other thread it is
        // posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

    /**
     * Method for executing some work on the UI thread.
     *
     * The work is executed only if the view is not null (e.g. it still exists).
     *
     * @param view the view which exists or not
     * @param runnable the work to be done on the UI thread
     */
    fun <T> doWithView(view: T?, runnable: Runnable) {
        // The view is checked only when this is called. Work that is already posted still runs if
        // the view goes away afterwards.
        if (view != null) {
            run(runnable)
        }
    }

    object mainExecutor : Executor {

        override fun execute(command: Runnable) {
            // Always posts, even from the main thread, so the command runs after the current
            // message finishes.
            mainHandler.post(command)
        }
    }

}
