package testing;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Sends every https:// request of the JVM to http://127.0.0.1 on the port in the system property
 * nuvlek.test.https.port, so no test reaches a host the code names. URL's factory can be set once
 * per JVM, and Robolectric loads this class once per sandbox, so the port lives in a system
 * property that every copy reads.
 */
public final class LocalHttps {
    private LocalHttps() {
    }

    public static void route(int port) {
        System.setProperty("nuvlek.test.https.port", String.valueOf(port));
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    int target = Integer.getInteger("nuvlek.test.https.port");
                    return new URL("http", "127.0.0.1", target, url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // Another test class installed it; it reads the same property.
        }
    }
}
