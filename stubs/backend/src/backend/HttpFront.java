// Stand-in of the app's backend: the plain-http front on port 80.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Some of the app's http calls put text into the URL unencoded (complaint titles such as
 * "Otel Şikayetleri", photo comments). com.sun.net.httpserver rejects such request lines with
 * 400 (java.net.URI refuses the raw bytes), so port 80 is this front: it percent-encodes what
 * URI refuses in the request line, asks for "Connection: close" (one request per connection, so
 * every request line passes here) and relays the bytes to the HttpServer on an internal port.
 */
final class HttpFront {
    private static final String URI_REFUSES = "\"<>\\^`{|}";

    private HttpFront() {
    }

    /** Listens on addr:port and relays every connection to target; returns the listening socket. */
    static ServerSocket start(InetAddress addr, int port, InetSocketAddress target) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, addr);
        ExecutorService relays = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub-front");
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket client = server.accept();
                    relays.execute(() -> relay(client, target, relays));
                } catch (IOException e) {
                    if (server.isClosed()) return;
                    e.printStackTrace();
                }
            }
        }, "backend-stub-front-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    private static void relay(Socket client, InetSocketAddress target, ExecutorService relays) {
        try (client; Socket inner = new Socket(target.getAddress(), target.getPort())) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1 && b != '\n') if (b != '\r') line.write(b);
            if (b == -1) return;
            OutputStream out = inner.getOutputStream();
            out.write(fix(line.toByteArray()));
            out.write("\r\nConnection: close\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            relays.execute(() -> {
                try {
                    in.transferTo(out);
                } catch (IOException ignored) {
                    // the response is complete and the sockets closed
                }
            });
            inner.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** Percent-encodes, in the URI part of "METHOD URI VERSION", the bytes java.net.URI refuses. */
    static byte[] fix(byte[] line) {
        String s = new String(line, StandardCharsets.ISO_8859_1);
        int first = s.indexOf(' '), last = s.lastIndexOf(' ');
        if (first < 0 || last <= first) return line;
        StringBuilder sb = new StringBuilder(s.substring(0, first + 1));
        for (int i = first + 1; i < last; i++) {
            char c = s.charAt(i);
            boolean escape = c == '%' && !(i + 2 < last && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0);
            if (escape || c > 0x7e || c < 0x21 || URI_REFUSES.indexOf(c) >= 0) {
                sb.append(String.format("%%%02X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append(s.substring(last)).toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
