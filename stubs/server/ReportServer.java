/*
 * STAND-IN for the report server that the app's debug log and feedback screen post to. It is not
 * built into the app. It prints each form that it receives and answers 200.
 *
 * Run: java stubs/server/ReportServer.java [port]   (port 8642 by default, as res/values/strings.xml)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class ReportServer implements HttpHandler {
    private final PrintStream out;

    private ReportServer(PrintStream out) {
        this.out = out;
    }

    /** Starts the server on localhost; each form is printed to out. */
    public static HttpServer start(int port, PrintStream out) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new ReportServer(out));
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        StringBuilder text = new StringBuilder(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n");
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                text.append(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8)).append(": ")
                        .append(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8)).append('\n');
            }
        }
        synchronized (out) {
            out.println(text);
            out.flush();
        }
        byte[] answer = "OK".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream os = exchange.getResponseBody();
        os.write(answer);
        os.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        start(port, System.out);
        System.out.println("Report server stand-in listening on http://localhost:" + port + "/");
    }
}
