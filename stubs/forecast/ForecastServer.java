/*
 * Unlike OpenWeatherMap, which reports observed weather with real city names, this stub builds
 * each forecast from the city id and the current three-hour slot alone. It names every city "City
 * N" in country "XX" and draws each icon as a single coloured square, so the same id and slot
 * always give the same JSON.
 */
package forecast;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the OpenWeatherMap forecast server, which can't be reached here. It serves only
 * what the app calls, on 127.0.0.1:
 * GET /data/2.5/forecast?id=N&APPID=K&units=metric, a 5-day forecast in 40 3-hour slots from the
 * current one on, its values worked out from the city id and the time;
 * GET /img/w/CODE.png, a small PNG made on the fly.
 * Run it alone with: java stubs/forecast/ForecastServer.java [port]
 */
public class ForecastServer {

    // weather id, main, description, icon, and the volume field it brings ("" for none)
    static final String[][] CONDITIONS = {
            {"800", "Clear", "clear sky", "01", ""},
            {"801", "Clouds", "few clouds", "02", ""},
            {"802", "Clouds", "scattered clouds", "03", ""},
            {"803", "Clouds", "broken clouds", "04", ""},
            {"521", "Rain", "shower rain", "09", "rain"},
            {"500", "Rain", "light rain", "10", "rain"},
            {"211", "Thunderstorm", "thunderstorm", "11", "rain"},
            {"600", "Snow", "light snow", "13", "snow"},
            {"701", "Mist", "mist", "50", ""}};

    public HttpServer server;

    public ForecastServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data/2.5/forecast", this::forecast);
        server.createContext("/img/w/", this::icon);
        server.start();
    }

    /** The server's address, such as http://127.0.0.1:8080 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    void forecast(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        // Any APPID value passes here, unlike OpenWeatherMap, which answers 401 to an unknown key.
        // The units parameter is ignored, so the temperatures never change with it.
        if (!params.containsKey("APPID")) {
            send(exchange, 401, "application/json", "{\"cod\":401,\"message\":\"Invalid API key\"}".getBytes("UTF-8"));
            return;
        }
        long id;
        try {
            id = Long.parseLong(params.get("id"));
        } catch (NumberFormatException e) {
            send(exchange, 404, "application/json", "{\"cod\":\"404\",\"message\":\"city not found\"}".getBytes("UTF-8"));
            return;
        }
        send(exchange, 200, "application/json", forecastJson(id, System.currentTimeMillis()).getBytes("UTF-8"));
    }

    /** The forecast of city id from the 3-hour slot that holds the given time. */
    public static String forecastJson(long id, long now) {
        Calendar slot = Calendar.getInstance();
        slot.setTimeInMillis(now);
        slot.set(Calendar.HOUR_OF_DAY, slot.get(Calendar.HOUR_OF_DAY) / 3 * 3);
        slot.set(Calendar.MINUTE, 0);
        slot.set(Calendar.SECOND, 0);
        slot.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            int hour = slot.get(Calendar.HOUR_OF_DAY);
            long day = slot.getTimeInMillis() / 86400000L;
            // Each city has its own climate, each day its own weather and each hour its own warmth.
            double temp = (id % 25) - 5 + (day * 7 + id) % 9 + 6 * Math.sin((hour - 9) * Math.PI / 12);
            String[] condition = CONDITIONS[(int) ((id + day * 5 + hour / 6) % CONDITIONS.length)];
            String volume = condition[4].isEmpty() ? "" : String.format(java.util.Locale.US, ",\"%s\":{\"3h\":%.2f}", condition[4], 0.2 + (id + hour) % 7 * 0.35);
            String pod = hour >= 6 && hour < 18 ? "d" : "n";
            list.append(i == 0 ? "" : ",").append(String.format(java.util.Locale.US,
                    "{\"dt\":%d,\"main\":{\"temp\":%.2f,\"temp_min\":%.2f,\"temp_max\":%.2f,\"pressure\":%d,\"sea_level\":%d,\"grnd_level\":%d,\"humidity\":%d,\"temp_kf\":0},"
                            + "\"weather\":[{\"id\":%s,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s%s\"}],\"clouds\":{\"all\":%d},"
                            + "\"wind\":{\"speed\":%.1f,\"deg\":%d}%s,\"sys\":{\"pod\":\"%s\"},\"dt_txt\":\"%s\"}",
                    slot.getTimeInMillis() / 1000, temp, temp - 1.5, temp + 1.5, 1000 + id % 30, 1010 + id % 30, 990 + id % 30,
                    40 + (id + hour) % 50, condition[0], condition[1], condition[2], condition[3], pod, (id + hour * 7) % 100,
                    1 + (id + day) % 12 * 0.8, (id * 37 + hour * 15) % 360, volume, pod, format.format(slot.getTime())));
            slot.add(Calendar.HOUR_OF_DAY, 3);
        }
        return "{\"cod\":\"200\",\"message\":0.0105,\"cnt\":40,\"city\":{\"id\":" + id + ",\"name\":\"City " + id
                + "\",\"coord\":{\"lon\":" + (id % 360 - 180) + ",\"lat\":" + (id % 180 - 90) + "},\"country\":\"XX\",\"population\":"
                + id % 100000 * 10 + "},\"list\":[" + list + "]}";
    }

    void icon(HttpExchange exchange) throws IOException {
        String code = exchange.getRequestURI().getPath().substring("/img/w/".length()).replace(".png", "");
        BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
        // one solid square, its colour taken from the icon code
        Color color = Color.getHSBColor((code.hashCode() & 0xff) / 255f, 0.7f, 0.9f);
        for (int y = 5; y < 45; y++) {
            for (int x = 5; x < 45; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    public static void main(String[] args) throws IOException {
        ForecastServer server = new ForecastServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Forecast stand-in at " + server.url());
    }
}
