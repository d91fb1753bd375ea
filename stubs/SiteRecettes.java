/*
 * Stand-in du site de recettes que lit getRecette, qu'aucune machine d'ici ne peut joindre.
 * Petit serveur sur la boucle locale, qui sert de proxy HTTP a l'application : quelle que soit
 * l'url demandee, il repond une page de recette dont le texte suit la ligne du marqueur stdtxt10.
 * Lancement : java stubs/SiteRecettes.java 8099
 */
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public class SiteRecettes {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		HttpServer serveur = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		serveur.createContext("/", echange -> {
			String page = "<html><body><h1>Recette de " + echange.getRequestURI().getPath() + "</h1>\n"
					+ "<div class=\"stdtxt10\">\n"
					+ "Éplucher les carottes.<br>Les couper en rondelles.<br>Cuire 20 minutes à feu doux.\n"
					+ "</div></body></html>\n";
			byte[] corps = page.getBytes(StandardCharsets.UTF_8);
			echange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			echange.sendResponseHeaders(200, corps.length);
			try (OutputStream os = echange.getResponseBody()) {
				os.write(corps);
			}
		});
		serveur.start();
		System.out.println("Site de recettes (stand-in) sur le port " + port);
	}
}
