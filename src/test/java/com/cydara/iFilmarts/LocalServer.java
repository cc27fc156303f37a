package com.cydara.iFilmarts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A server on this machine for the answers that the content server stand-in doesn't give
 * (statuses, redirects, cookies). Its answers are written as they are, header names included; it
 * keeps the headers of each request.
 */
public class LocalServer implements AutoCloseable {

    public interface Handler {
        /** The whole answer to a request for uri, as answer() makes it. */
        String respond(URI uri);
    }

    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();
    private final ServerSocket socket;

    public LocalServer(final Handler handler) throws IOException {
        socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket connection = socket.accept()) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                    String target = in.readLine().split(" ")[1];
                    Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        headers.put(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 1).trim());
                    }
                    requests.add(headers);
                    OutputStream out = connection.getOutputStream();
                    out.write(handler.respond(URI.create(target)).getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (IOException e) {
                    // closed
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public String url(String path) {
        return "http://localhost:" + socket.getLocalPort() + path;
    }

    /** An answer with status and body, after headers given as name, value, name, value. */
    public static String answer(int status, String body, String... headers) {
        StringBuilder answer = new StringBuilder("HTTP/1.1 " + status + " X\r\n");
        for (int i = 0; i < headers.length; i += 2) {
            answer.append(headers[i]).append(": ").append(headers[i + 1]).append("\r\n");
        }
        answer.append("Content-Length: ").append(body.getBytes(StandardCharsets.UTF_8).length)
                .append("\r\nConnection: close\r\n\r\n").append(body);
        return answer.toString();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
