// Speed-test download server stand-in: serves SIZE bytes on /download, paced like a network link.
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public final class SpeedTestServer {
    static final int SIZE = 16 << 20;
    static final int CHUNK = 64 << 10;

    /** Starts the server on the port (0: any free one); its address is server.getAddress(). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/download", exchange -> {
            exchange.sendResponseHeaders(200, SIZE);
            byte[] chunk = new byte[CHUNK];
            try (OutputStream out = exchange.getResponseBody()) {
                for (int sent = 0; sent < SIZE; sent += CHUNK) {
                    out.write(chunk, 0, Math.min(CHUNK, SIZE - sent));
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = start(Integer.parseInt(args[0])).getAddress().getPort();
        System.out.println("speed-test download on http://localhost:" + port + "/download");
    }
}
