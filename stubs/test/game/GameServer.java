// Stand-in for the game server behind www.games.example, on 127.0.0.1:80 (the hosts file in stubs/
// points that name here): it answers the ad config it was started with and keeps what it is sent.
package game;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer
{
	/** The path and query of each ad config request. */
	public final List<String> adConfigRequests = new CopyOnWriteArrayList<String>();
	/** Each posted score form, as sent. */
	public final List<String> scoreForms = new CopyOnWriteArrayList<String>();

	private final HttpServer mServer;

	/** Serves until stopped, answering each /<dir>/ad_config.php request with the JSON adConfig. */
	public GameServer(final String adConfig) throws IOException
	{
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				URI uri = exchange.getRequestURI();
				byte[] reply = new byte[0];
				int status = 200;
				if (uri.getPath().endsWith("/ad_config.php"))
				{
					adConfigRequests.add(uri.toString());
					reply = adConfig.getBytes(StandardCharsets.UTF_8);
				}
				else if (uri.getPath().equals("/runcowrun/game_send_score.php"))
				{
					scoreForms.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				}
				else
				{
					status = 404;
				}
				exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
				exchange.getResponseBody().write(reply);
				exchange.close();
			}
		});
		mServer.start();
	}

	public void stop()
	{
		mServer.stop(0);
	}
}
