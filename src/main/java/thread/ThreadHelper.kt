/*
 * Builds a Thread that runs block and applies only the options given: daemon when true, priority
 * when above zero, and name and context class loader when not null.
 */
package thread

object ThreadHelper {

    @JvmStatic
    fun newThread(start: Boolean = true,
        daemon: Boolean = false,
        loader: ClassLoader? = null,
        name: String? = null,
        priority: Int = -1,
        block: () -> Unit): Thread {
        val thread: Thread = object : Thread() {
            override fun run() {
                block()
            }
        }
        if (daemon) {
            thread.isDaemon = true
        }
        if (priority > 0) {
            thread.priority = priority
        }
        if (name != null) {
            thread.name = name
        }
        if (loader != null) {
            thread.contextClassLoader = loader
        }
        // With start false the thread is returned unstarted, and the caller must start it.
        if (start) {
            thread.start()
        }
        return thread
    }

}
