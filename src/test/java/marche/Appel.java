package marche;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Appels HTTP des servlets de l'application lancee par mvn verify ; les reponses sont lues en ISO-8859-1
 */
public class Appel {
	/**
	 * The port comes from test.port, 8089 when unset. The trailing slash matters because servlet
	 * names are appended directly.
	 */
	public static final String BASE = "http://localhost:" + System.getProperty("test.port", "8089") + "/webMarcheEcolo/";

	/**
	 * POST des parametres nom, valeur, nom, valeur...
	 */
	public static String post(String servlet, String... params) throws IOException {
		StringBuilder corps = new StringBuilder();
		// params alternate name and value; an odd count throws ArrayIndexOutOfBoundsException.
		// Only the values are URL-encoded.
		for (int i = 0; i < params.length; i += 2)
			corps.append(i > 0 ? "&" : "").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		return envoi(servlet, "application/x-www-form-urlencoded", corps.toString().getBytes("UTF-8"));
	}

	public static String envoi(String servlet, String type, byte[] corps) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + servlet).openConnection();
		// Setting doOutput makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		try (OutputStream os = c.getOutputStream()) {
			os.write(corps);
		}
		return new String(lire(c.getInputStream()), "ISO-8859-1");
	}

	public static String get(String chemin) throws IOException {
		return new String(lire(new URL(BASE + chemin).openStream()), "ISO-8859-1");
	}

	public static byte[] lire(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		in.close();
		return out.toByteArray();
	}

	/**
	 * Nom propre a ce lancement, pour que les tests passent sur une base deja remplie
	 */
	public static String unique(String nom) {
		// For example, "Carotte" gives "Carotte" followed by the nanoTime digits, such as
		// "Carotte123456789".
		return nom + System.nanoTime();
	}
}
