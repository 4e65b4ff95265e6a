// GatewayStandIn: a plain stand-in for the network gateways and devices the app talks to (GC-100 /
// iTach IR, serial and relay gateways, an HTTP gateway, a raw TCP "Network" device, a Wake-on-LAN
// target and a discovery beacon). It is NOT those devices and does not imitate them beyond what the
// app's code sends and expects. It uses loopback addresses (127.0.0.x) only and sends nothing
// anywhere else; the beacon goes out on the loopback interface with TTL 0.
//
//   java stubs/GatewayStandIn.java [--addr 127.0.0.1] [--http 8080] [--net 4000] [--wol 9]
//                                  [--model iTachIP2IR[,GC-100-06,...]] [--beacon 3]
//
// TCP 4998 (command port, fixed in the app): one command per line (CR and/or LF ends a line);
//   "sendir,<m:c>,<id>,..." -> "completeir,<m:c>,<id>\r", "setstate,<m:c>,<s>" -> "state,<m:c>,<s>\r",
//   anything else -> "unknowncommand\r"; bytes left unterminated at close are logged as "gc-partial".
// TCP 4999, 5000 (serial ports): every chunk received is logged and echoed back.
// HTTP --http: any method and path; 200 with body "<METHOD> <uri>[ <body>]\n".
// TCP --net (raw Network device): every chunk received is logged and echoed back.
// UDP --wol: logs Wake-on-LAN magic packets by MAC (kind "wol"), other datagrams as "udp".
// Beacon: every --beacon seconds (0 = off) one datagram per --model to 239.255.250.250:9131 (loopback
//   interface, TTL 0) and the same to --addr:9131 (reaches the app's wildcard-bound socket).
// Every command received is kept in memory and printed: "<time> <kind> <port> <text>", where bytes
// outside printable ASCII are written as \xNN (the escape the app's codes use).
// In-process: start(args...), stop(), log(), texts(port), clearLog().
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.StandardProtocolFamily;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A set of static listeners share one running flag and one list of open sockets, so each accept,
 * connection, UDP and beacon thread stops once stop() clears the flag and closes its socket, while
 * the received-command log survives until clearLog().
 */
public class GatewayStandIn {
    public static final int GC_PORT = 4998, SERIAL1_PORT = 4999, SERIAL2_PORT = 5000;
    public static final String BEACON_GROUP = "239.255.250.250";
    public static final int BEACON_PORT = 9131;

    /** One received command: when, what kind, on which port, and its text. */
    private record Entry(LocalTime time, String kind, int port, String text) {
        public String toString() { return time + " " + kind + " " + port + " " + text; }
    }

    private static final List<Entry> LOG = new CopyOnWriteArrayList<>();
    private static final List<Closeable> OPEN = new CopyOnWriteArrayList<>();
    private static HttpServer http;
    private static volatile boolean running;

    public static void main(String[] args) throws Exception {
        start(args);
        Runtime.getRuntime().addShutdownHook(new Thread(GatewayStandIn::stop));
        Thread.currentThread().join();
    }

    /** Starts every listener (options as on the command line); throws if any cannot start. */
    public static synchronized void start(String... args) throws IOException {
        if (running) throw new IllegalStateException("already started");
        String addr = "127.0.0.1", models = "iTachIP2IR";
        int httpPort = 8080, netPort = 4000, wolPort = 9, beaconSeconds = 3;
        for (int i = 0; i + 1 < args.length; i += 2) {
            String v = args[i + 1];
            switch (args[i]) {
                case "--addr": addr = v; break;
                case "--http": httpPort = Integer.parseInt(v); break;
                case "--net": netPort = Integer.parseInt(v); break;
                case "--wol": wolPort = Integer.parseInt(v); break;
                case "--model": models = v; break;
                case "--beacon": beaconSeconds = Integer.parseInt(v); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        InetAddress ip = InetAddress.getByName(addr);
        if (!ip.isLoopbackAddress() || ip.getAddress().length != 4)
            throw new IllegalArgumentException("not a 127.0.0.x address: " + addr);
        running = true;
        try {
            tcp(ip, GC_PORT, true);
            tcp(ip, SERIAL1_PORT, false);
            tcp(ip, SERIAL2_PORT, false);
            tcp(ip, netPort, false);
            http(ip, httpPort);
            wol(ip, wolPort);
            if (beaconSeconds > 0) beacon(ip, models.split(","), beaconSeconds);
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
        System.out.println("GatewayStandIn on " + addr + ": gc " + GC_PORT + ", serial " + SERIAL1_PORT + "/"
                + SERIAL2_PORT + ", net " + netPort + ", http " + httpPort + ", wol udp " + wolPort
                + (beaconSeconds > 0 ? ", beacon " + models + " every " + beaconSeconds + " s" : ""));
    }

    /** Closes every listener and connection; the log is kept until clearLog(). */
    public static synchronized void stop() {
        running = false;
        if (http != null) { http.stop(0); http = null; }
        for (Closeable c : OPEN) {
            try { c.close(); } catch (IOException ignored) { }
        }
        OPEN.clear();
    }

    /** Every command received so far, as printed: "time kind port text". */
    public static List<String> log() {
        List<String> lines = new ArrayList<>();
        for (Entry e : LOG) lines.add(e.toString());
        return lines;
    }

    /** The texts received on one port (4998, 4999, 5000, or the http/net/wol port), in order. */
    public static List<String> texts(int port) {
        List<String> texts = new ArrayList<>();
        for (Entry e : LOG) if (e.port == port) texts.add(e.text);
        return texts;
    }

    public static void clearLog() {
        LOG.clear();
    }

    private static void record(String kind, int port, String text) {
        Entry e = new Entry(LocalTime.now().truncatedTo(ChronoUnit.MILLIS), kind, port, text);
        LOG.add(e);
        System.out.println(e);
    }

    private static <T extends Closeable> T keep(T c) {
        OPEN.add(c);
        return c;
    }

    private static void thread(String name, Runnable r) {
        Thread t = new Thread(r, "GatewayStandIn-" + name);
        t.setDaemon(true);
        t.start();
    }

    /** Printable ASCII as is, every other byte as \xNN. */
    private static String escape(byte[] b, int off, int len) {
        StringBuilder s = new StringBuilder();
        for (int i = off; i < off + len; i++) {
            int c = b[i] & 0xff;
            if (c >= 0x20 && c < 0x7f) s.append((char) c);
            else s.append(String.format("\\x%02x", c));
        }
        return s.toString();
    }

    private static void tcp(InetAddress ip, int port, boolean gc) throws IOException {
        ServerSocket server = keep(new ServerSocket());
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(ip, port));
        thread("accept-" + port, () -> {
            while (running) {
                try {
                    Socket s = keep(server.accept());
                    thread("conn-" + port, () -> serve(s, port, gc));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** One connection: GC command lines on the command port, else log and echo each chunk. */
    private static void serve(Socket s, int port, boolean gc) {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        byte[] buf = new byte[2048];
        try (s; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            int n;
            while ((n = in.read(buf)) != -1) {
                if (!gc) {
                    record(port == SERIAL1_PORT || port == SERIAL2_PORT ? "serial" : "net", port, escape(buf, 0, n));
                    // Echoing each chunk stands in for the serial link; a real GC serial port
                    // passes the bytes on to the attached device and sends back only what that
                    // device answers.
                    out.write(buf, 0, n);
                    out.flush();
                    continue;
                }
                for (int i = 0; i < n; i++) {
                    if (buf[i] != '\r' && buf[i] != '\n') { line.write(buf[i]); continue; }
                    if (line.size() == 0) continue;
                    String reply = gcCommand(line.toByteArray(), port);
                    line.reset();
                    // The reply goes out as soon as the line ends, whereas a real GC-100 or iTach
                    // sends completeir only after the IR code has finished transmitting.
                    out.write((reply + "\r").getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
            }
        } catch (IOException ignored) {
        } finally {
            OPEN.remove(s);
            if (line.size() > 0) record("gc-partial", port, escape(line.toByteArray(), 0, line.size()));
        }
    }

    /** Logs one GC command line and returns the reply (without its CR). */
    private static String gcCommand(byte[] bytes, int port) {
        String text = escape(bytes, 0, bytes.length);
        String[] f = text.split(",", -1);
        String reply = "unknowncommand";
        // Any sendir with at least four fields is accepted here; a real GC device checks the
        // fields and answers a malformed command with an error reply instead of completeir.
        if (f[0].equals("sendir") && f.length >= 4) reply = "completeir," + f[1] + "," + f[2];
        else if (f[0].equals("setstate") && f.length == 3) reply = "state," + f[1] + "," + f[2];
        record(f[0].equals("sendir") || f[0].equals("setstate") ? f[0] : "gc", port, text);
        System.out.println("  -> " + reply);
        return reply;
    }

    private static void http(InetAddress ip, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(ip, port), 0);
        http.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            String got = ex.getRequestMethod() + " " + ex.getRequestURI()
                    + (body.length > 0 ? " " + escape(body, 0, body.length) : "");
            record("http", port, got);
            byte[] reply = (got + "\n").getBytes(StandardCharsets.US_ASCII);
            ex.getResponseHeaders().set("Content-Type", "text/plain");
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(reply); }
        });
        http.start();
    }

    private static void wol(InetAddress ip, int port) throws IOException {
        DatagramSocket socket = keep(new DatagramSocket(new InetSocketAddress(ip, port)));
        thread("wol-" + port, () -> {
            byte[] buf = new byte[1024];
            while (running) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                } catch (IOException e) {
                    return;
                }
                String mac = magicPacketMac(p.getData(), p.getLength());
                if (mac != null) record("wol", port, mac);
                else record("udp", port, escape(p.getData(), 0, p.getLength()));
            }
        });
    }

    /** The MAC of a magic packet (6 x 0xFF, then the MAC 16 times), or null if it is not one. */
    private static String magicPacketMac(byte[] b, int len) {
        // Only a magic packet that starts at byte 0 is recognised, while real Wake-on-LAN
        // receivers accept the sequence anywhere in the payload.
        if (len < 102) return null;
        for (int i = 0; i < 6; i++) if (b[i] != (byte) 0xff) return null;
        for (int i = 12; i < 102; i++) if (b[i] != b[6 + (i - 6) % 6]) return null;
        StringBuilder mac = new StringBuilder();
        for (int i = 6; i < 12; i++) mac.append(i > 6 ? ":" : "").append(String.format("%02X", b[i] & 0xff));
        return mac.toString();
    }

    /**
     * Sends the discovery beacons to the group on the loopback interface with TTL 0 (never leaves the
     * machine), and a copy to this address, port 9131: the app's MulticastSocket is bound to the
     * wildcard address and joins the group on the default-route interface, where a beacon sent on
     * loopback is not delivered, but it does receive the unicast copy.
     */
    private static void beacon(InetAddress ip, String[] models, int seconds) throws IOException {
        DatagramChannel channel = keep(DatagramChannel.open(StandardProtocolFamily.INET));
        channel.bind(new InetSocketAddress(ip, 0));
        channel.setOption(StandardSocketOptions.IP_MULTICAST_IF, NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()));
        channel.setOption(StandardSocketOptions.IP_MULTICAST_TTL, 0);
        channel.setOption(StandardSocketOptions.IP_MULTICAST_LOOP, true);
        InetSocketAddress group = new InetSocketAddress(BEACON_GROUP, BEACON_PORT), self = new InetSocketAddress(ip, BEACON_PORT);
        thread("beacon", () -> {
            while (running) {
                try {
                    for (String model : models) {
                        byte[] b = ("AMXB<-UUID=StandIn_" + ip.getHostAddress() + "><-Make=GlobalCache><-Model=" + model
                                + "><-Config-URL=http://" + ip.getHostAddress() + "><-Status=Ready>\r").getBytes(StandardCharsets.US_ASCII);
                        channel.send(ByteBuffer.wrap(b), group);
                        channel.send(ByteBuffer.wrap(b), self);
                    }
                    Thread.sleep(seconds * 1000L);
                } catch (IOException | InterruptedException e) {
                    if (running && channel.isOpen()) System.out.println("beacon: " + e);
                    return;
                }
            }
        });
    }
}
