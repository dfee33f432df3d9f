// Stand-in for the Spiget API (api.spiget.org): answers GET /v2/resources/ID/versions/latest with
// {"name":"VERSION"} for the version it is started with, over HTTPS on this machine's port 443.
// The JVM's hosts file (stubs/hosts) points api.spiget.org here; its key and self-signed
// certificate are in stubs/spiget.p12, the JVM's trust store.
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class Spiget {
    private static volatile String latest;
    private static HttpsServer server;

    private Spiget() {
    }

    /** Serves version as the latest of every resource; once started, a new call only changes it. */
    public static synchronized void start(String version) throws IOException, GeneralSecurityException {
        latest = version;
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/v2/resources/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().matches("/v2/resources/\\d+/versions/latest");
            byte[] body = (found ? "{\"name\":\"" + latest + "\"}" : "{\"error\":\"not found\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        https.start();
        server = https;
    }
}
