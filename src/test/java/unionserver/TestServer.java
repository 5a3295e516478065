package unionserver;

/**
 * One stand-in server per test JVM, on a free loopback port. The app reads its base URL from the
 * "linkedunion.base_url" system property, so this must run before the app starts (AppTestRunner does it).
 * The package is kept out of Robolectric's sandbox, so tests and the runner share this instance.
 */
public final class TestServer {
    private static UnionServer server;

    private TestServer() {
    }

    public static synchronized UnionServer get() {
        if (server == null) {
            server = UnionServer.start(0);
            System.setProperty("linkedunion.base_url", server.baseUrl());
        }
        return server;
    }
}
