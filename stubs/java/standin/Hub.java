// Stand-in for the pelraNor home monitor (the desktop software or the hardware "puck" on the home network):
// it announces itself and the network devices it sees to the API (POST /v1/router/announce), then sends
// its UDP datagram to 127.0.0.1:46464, where the app's HomeMonitorConnectActivity waits for it, every
// half second until stopped. The app then pairs it through the API (POST /v1/router/account). While it
// runs it also reports to the API each minute (POST /v1/router/report), as a hub does.
// Run: java standin.Hub <API base URL> [Name,Type[,MAC[,IP]]]...
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Hub {
    public static final int APP_PORT = 46464;
    private static final long SEND_MILLIS = 500;
    private static final long REPORT_MILLIS = 60000;

    private final DatagramSocket socket;
    private final Thread sender;
    private final long id;

    /** A device on the home network, as the hub reports it: Type is a Device.Type name (Phone, Tablet...). */
    public static class NetworkDevice {
        final String name;
        final String type;
        final String macAddress;
        final String ipAddress;

        public NetworkDevice(String name, String type, String macAddress, String ipAddress) {
            this.name = name;
            this.type = type;
            this.macAddress = macAddress;
            this.ipAddress = ipAddress;
        }
    }

    public static Hub start(String apiBaseUrl, List<NetworkDevice> devices) {
        try {
            return new Hub(apiBaseUrl, devices);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        List<NetworkDevice> devices = new ArrayList<>();
        for (String arg : Arrays.asList(args).subList(1, args.length)) {
            String[] parts = Arrays.copyOf(arg.split(","), 4);
            devices.add(new NetworkDevice(parts[0], parts[1], parts[2], parts[3]));
        }
        Hub hub = start(args[0], devices);
        System.out.println("Stand-in home monitor " + hub.getId() + " announced; sending to 127.0.0.1:" + APP_PORT);
        try {
            hub.sender.join();
        } catch (InterruptedException e) {
            hub.stop();
        }
    }

    private Hub(String apiBaseUrl, List<NetworkDevice> devices) throws IOException {
        JsonArray announced = new JsonArray();
        for (NetworkDevice device : devices) {
            JsonObject json = new JsonObject();
            json.addProperty("Name", device.name);
            json.addProperty("Type", device.type);
            json.add("MacAddress", list(device.macAddress));
            json.add("IpAddress", list(device.ipAddress));
            announced.add(json);
        }
        JsonObject body = new JsonObject();
        body.add("Devices", announced);
        id = post(apiBaseUrl, "v1/router/announce", body).get("Id").getAsLong();

        byte[] datagram = ("{\"Id\":" + id + "}").getBytes(StandardCharsets.UTF_8);
        socket = new DatagramSocket();
        sender = new Thread(() -> {
            try {
                long nextReport = 0;
                while (!socket.isClosed()) {
                    socket.send(new DatagramPacket(datagram, datagram.length, InetAddress.getLoopbackAddress(), APP_PORT));
                    if (System.currentTimeMillis() >= nextReport) {
                        nextReport = System.currentTimeMillis() + REPORT_MILLIS;
                        report(apiBaseUrl);
                    }
                    Thread.sleep(SEND_MILLIS);
                }
            } catch (IOException | InterruptedException e) {
                // stopped
            }
        }, "hub-stand-in");
        sender.setDaemon(true);
        sender.start();
    }

    /** The id the API gave the hub when it announced itself. */
    public long getId() {
        return id;
    }

    public void stop() {
        socket.close();
        sender.interrupt();
    }

    private static JsonArray list(String value) {
        JsonArray array = new JsonArray();
        if (value != null) {
            array.add(value);
        }
        return array;
    }

    /** Tells the API the hub is running; a report that fails is tried again at the next. */
    private void report(String apiBaseUrl) {
        JsonObject body = new JsonObject();
        body.addProperty("Id", id);
        try {
            post(apiBaseUrl, "v1/router/report", body);
        } catch (IOException e) {
            // the API is not there now
        }
    }

    private static JsonObject post(String apiBaseUrl, String path, JsonObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(apiBaseUrl), path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException(path + " failed: HTTP " + connection.getResponseCode());
        }
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
    }
}
