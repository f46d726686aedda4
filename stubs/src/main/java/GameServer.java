/* Stand-in for the game's own servers, which cannot be had: the vendor's ad system and the online
 * highscores, in one small HTTP server on 127.0.0.1. The MIDlets reach it only through the JVM setting
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>; nothing connects to the addresses in the code.
 * Start: java -cp stubs/target/classes GameServer <port> */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GameServer {
    /** the advertiser's page named in each ad's Url header */
    public static final String AD_URL = "http://advertiser.example/offer";

    private final List<Object[]> scores = new ArrayList<Object[]>();

    public static HttpServer start(int port) throws IOException {
        final GameServer game = new GameServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/adSystem/mobileAd.php", GameServer::ad);
        server.createContext("/highscore/submit.php", game::submit);
        server.createContext("/highscore/topfive.php", game::topFive);
        server.start();
        return server;
    }

    /** a blank placeholder ad, width2 wide */
    static void ad(HttpExchange exchange) throws IOException {
        int width = 128;
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            if (pair.startsWith("width2=")) {
                width = Integer.parseInt(pair.substring(7));
            }
        }
        BufferedImage image = new BufferedImage(width, width / 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Url", AD_URL);
        reply(exchange, "image/png", png.toByteArray());
    }

    /** the body holds the player's name and score, one a line */
    synchronized void submit(HttpExchange exchange) throws IOException {
        BufferedReader body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        String name = body.readLine();
        int score = Integer.parseInt(body.readLine().trim());
        scores.add(new Object[] {name, score});
        scores.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
        reply(exchange, "text/plain", "Score submitted".getBytes(StandardCharsets.UTF_8));
    }

    /** the five best, "name score" a line */
    synchronized void topFive(HttpExchange exchange) throws IOException {
        StringBuilder text = new StringBuilder();
        for (Object[] entry : scores.subList(0, Math.min(5, scores.size()))) {
            text.append(entry[0]).append(' ').append(entry[1]).append('\n');
        }
        reply(exchange, "text/plain", text.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port);
        System.out.println("Game servers stand-in on 127.0.0.1:" + port);
    }
}
