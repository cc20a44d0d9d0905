// Stand-in for a kid's phone or tablet running the kids app (the real one cannot be had): it listens on
// 127.0.0.1 UDP port 58585 for the parents app's key broadcast {"Key":"<CODE>"} and activates the
// kids app with that key through the API stand-in's POST /v1/note/deviceauth/activate {"Key","InstallId"}.
// Run: java standin.KidDevice <API base URL>, e.g. http://127.0.0.1:8080/
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class KidDevice {

    public static final int PORT = 58585;

    private final String apiBaseUrl;
    private final String installId = UUID.randomUUID().toString();
    private final DatagramSocket socket;
    /** Keys already sent to the server: the app repeats its broadcast every half second. */
    private final Set<String> keys = new HashSet<>();

    /** Listens until stop(), activating the keys it hears with the API at apiBaseUrl. */
    public static KidDevice start(String apiBaseUrl) {
        try {
            return new KidDevice(apiBaseUrl);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start(args[0]);
        System.out.println("Stand-in kid device listening on 127.0.0.1:" + PORT + ", activating with " + args[0]);
        Thread.sleep(Long.MAX_VALUE);
    }

    private KidDevice(String apiBaseUrl) throws IOException {
        this.apiBaseUrl = apiBaseUrl.endsWith("/") ? apiBaseUrl : apiBaseUrl + "/";
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        Thread listener = new Thread(this::listen, "KidDevice");
        listener.setDaemon(true);
        listener.start();
    }

    public void stop() {
        socket.close();
    }

    private void listen() {
        byte[] buffer = new byte[1500];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                JsonObject message = new JsonParser().parse(text).getAsJsonObject();
                String key = message.has("Key") ? message.get("Key").getAsString() : null;
                if (key != null && keys.add(key)) {
                    activate(key);
                }
            } catch (IOException | RuntimeException e) {
                if (!socket.isClosed()) {
                    System.err.println("KidDevice: " + e);
                }
            }
        }
    }

    /** An unknown or expired key gets a 404 from the server and changes nothing. */
    private void activate(String key) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("Key", key);
        body.addProperty("InstallId", installId);
        HttpURLConnection connection = (HttpURLConnection) new URL(apiBaseUrl + "v1/note/deviceauth/activate").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        if (status / 100 != 2) {
            System.err.println("KidDevice: key " + key + " refused (" + status + ")");
        }
        connection.disconnect();
    }
}
