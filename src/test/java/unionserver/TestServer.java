package unionserver;

/**
 * The stand-in server of the running test, on a free loopback port: a fresh one (seed state) for
 * every test. The app reads its base URL from the "linkedunion.base_url" system property when it
 * starts, so AppTestRunner calls fresh() before it creates the app. The package is kept out of
 * Robolectric's sandbox, so tests and the runner share this instance.
 */
public final class TestServer {
    private static UnionServer server;

    private TestServer() {
    }

    public static synchronized UnionServer fresh() {
        if (server != null) {
            server.stop();
        }
        server = UnionServer.start(0);
        System.setProperty("linkedunion.base_url", server.baseUrl());
        return server;
    }

    public static synchronized UnionServer get() {
        return server != null ? server : fresh();
    }
}
