/*
 * STAND-IN for the newsroom computer system (NCS), an outside program that cannot be had here.
 * It is not part of the service; it only talks MOS to it so that the service can be tried.
 *
 *   java stubs/Ncs.java send HOST PORT FILE
 *       sends the MOS message in FILE (UTF-8 on disk) in UTF-16BE to a port of the service and
 *       prints what comes back, in UTF-8, until the service falls silent for a few seconds.
 *   java stubs/Ncs.java listen LOWPORT HIGHPORT [noreply]
 *       listens where the service's own connection (mos.socketclient01) arrives, prints each MOS
 *       message and answers a heartbeat with a heartbeat, a running-order message with an roAck
 *       and any other with a mosAck, each with the same messageID; noreply answers nothing.
 */
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Ncs {
    static final String END = "</mos>";
    static final PrintStream OUT = new PrintStream(System.out, true, StandardCharsets.UTF_8);

    public static void main(String[] args) throws Exception {
        if (args.length >= 4 && args[0].equals("send")) {
            send(args[1], Integer.parseInt(args[2]), new String(Files.readAllBytes(Paths.get(args[3])), StandardCharsets.UTF_8));
        } else if (args.length >= 3 && args[0].equals("listen")) {
            boolean reply = !(args.length > 3 && args[3].equals("noreply"));
            listen(Integer.parseInt(args[1]), reply);
            listen(Integer.parseInt(args[2]), reply);
            Thread.currentThread().join();
        } else {
            System.err.println("usage: java stubs/Ncs.java send HOST PORT FILE | listen LOWPORT HIGHPORT [noreply]");
            System.exit(2);
        }
    }

    static void send(String host, int port, String message) throws Exception {
        try (Socket socket = new Socket(host, port)) {
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_16BE);
            out.write(message.trim());
            out.flush();
            socket.setSoTimeout(5000);
            Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_16BE);
            char[] buffer = new char[65536];
            try {
                int read;
                while ((read = in.read(buffer)) >= 0) {
                    OUT.print(new String(buffer, 0, read).replace(END, END + "\n"));
                }
            } catch (SocketTimeoutException silent) {
                // the service has nothing more to say
            }
        }
    }

    static void listen(int port, boolean reply) throws Exception {
        ServerSocket server = new ServerSocket(port);
        new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket, port, reply)).start();
                } catch (Exception e) {
                    return;
                }
            }
        }).start();
    }

    static void serve(Socket socket, int port, boolean reply) {
        try {
            Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_16BE);
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_16BE);
            StringBuilder received = new StringBuilder();
            char[] buffer = new char[65536];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                received.append(buffer, 0, read);
                int end;
                while ((end = received.indexOf(END)) >= 0) {
                    String message = received.substring(0, end + END.length()).trim();
                    received.delete(0, end + END.length());
                    OUT.println(port + ": " + message);
                    if (reply) {
                        out.write(answer(message));
                        out.flush();
                    }
                }
            }
        } catch (Exception e) {
            OUT.println(port + ": connection closed");
        }
    }

    static String answer(String message) {
        String header = "<mosID>" + tag(message, "mosID") + "</mosID><ncsID>" + tag(message, "ncsID")
                + "</ncsID><messageID>" + tag(message, "messageID") + "</messageID>";
        Matcher body = Pattern.compile("</messageID>\\s*<(\\w+)").matcher(message);
        String name = body.find() ? body.group(1) : "";
        if (name.equals("heartbeat")) {
            return "<mos>" + header + "<heartbeat><time>" + java.time.Instant.now() + "</time></heartbeat></mos>";
        }
        if (name.startsWith("ro")) {
            return "<mos>" + header + "<roAck><roID>" + tag(message, "roID") + "</roID><roStatus>OK</roStatus></roAck></mos>";
        }
        return "<mos>" + header + "<mosAck><objID>" + tag(message, "objID") + "</objID><objRev>0</objRev><status>ACK</status>"
                + "<statusDescription></statusDescription></mosAck></mos>";
    }

    static String tag(String message, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(message);
        return m.find() ? m.group(1) : "";
    }
}
