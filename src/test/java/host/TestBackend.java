/*
 * Starts a backend on a port it picks itself (port 0) and publishes its url in the
 * zalrenia.backend system property, which must happen before the Application is created.
 */
package host;

/** Starts the backend replacement (stubs/backend) once per test class and points the app at it. */
public final class TestBackend {
    private TestBackend() {
    }

    /** Call from a test class's @BeforeClass: the Application reads the setting at start. */
    public static backend.Backend start() {
        backend.Backend server = backend.Backend.start(0);
        System.setProperty("zalrenia.backend", server.url());
        return server;
    }
}
