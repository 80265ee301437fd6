// Stand-in for the push server behind NtPushService: a small TCP line server. A client connects,
// sends its uid as the first line, then gets every line sent to that uid; each line it sends
// (keepalive "{}", forwarded messages) is kept in the log.
//
// Usage: PushServer p = PushServer.start(0); ... p.getPort() ...; p.send(uid, line); p.stop();
//   or   java com.lorrazo.stubserver.PushServer [port]   (default 8081; a line "uid text" typed on
//        stdin is sent to that uid)
package com.lorrazo.stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushServer {
    private final ServerSocket socket;
    private final Map<String, Socket> clients = new ConcurrentHashMap<>();
    private final List<String> log = new ArrayList<>();

    private PushServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "push-server");
        t.setDaemon(true);
        t.start();
    }

    public static PushServer start(int port) {
        try {
            return new PushServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        PushServer p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("[push-server] listening on 127.0.0.1:" + p.getPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] p2 = line.split(" ", 2);
            if (p2.length == 2) p.send(p2[0], p2[1]);
        }
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
        }
        for (String uid : clients.keySet()) drop(uid);
    }

    /** The uids connected now. */
    public List<String> connected() {
        return new ArrayList<>(clients.keySet());
    }

    /** Sends a line to the client of that uid; false if it is not connected. */
    public boolean send(String uid, String line) {
        Socket s = clients.get(uid);
        if (s == null) return false;
        try {
            OutputStream o = s.getOutputStream();
            o.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            o.flush();
            log("to " + uid + ": " + line);
            return true;
        } catch (IOException e) {
            drop(uid);
            return false;
        }
    }

    /** Closes the connection of that uid (the client is expected to reconnect). */
    public void drop(String uid) {
        Socket s = clients.remove(uid);
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
            }
            log("dropped " + uid);
        }
    }

    /** The lines logged so far: "connected uid", "from uid: line", "to uid: line", "dropped uid". */
    public List<String> logLines() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    private void log(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println("[push-server] " + line);
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "push-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        String uid = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            uid = in.readLine();
            if (uid == null) return;
            Socket old = clients.put(uid, s);
            if (old != null) old.close();
            log("connected " + uid);
            for (String line; (line = in.readLine()) != null; ) log("from " + uid + ": " + line);
        } catch (IOException e) {
            // the connection ended
        } finally {
            if (uid != null) clients.remove(uid, s);
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }
}
