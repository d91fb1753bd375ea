/*
 * Tests the recipe servlets over HTTP: the form, ajoutRecette with its ingredients, ficheRecette
 * and the import of getRecette. ingredients turns a recipe's rows from updateBDD into one string,
 * so stored ingredients are compared in one assertEquals. siteDeRecettes starts a local server
 * that the application reaches as its proxy, and PageIT reuses it for the import from the page.
 */
package marche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Recettes : formulaire, ajout avec ingredients, fiche, import depuis une page
 */
public class RecettesIT {

	@Test
	public void formulaireAvecUneLigneDIngredient() throws Exception {
		String nom = Appel.unique("Oignon");
		// The product is added first, so its name must appear among the ingredient options.
		ProduitsIT.ajout(nom, 1);
		String page = Appel.get("formulaireAjoutRecette");
		assertTrue(page, page.contains("id=\"nomRecette\"") && page.contains("id=\"descriptionRecette\""));
		assertTrue(page, page.contains("<div id=\"ingredient\">") && page.contains(">" + nom + "</OPTION>"));
		assertTrue(page, page.contains("id=\"units\"") && page.contains(">kg</OPTION>"));
		assertTrue(page, page.contains("id=\"idCategorieRecette\"") && page.contains(">Dessert</OPTION>"));
	}

	@Test
	public void ajoutAvecSesIngredientsDontUneQuantiteDecimale() throws Exception {
		int p1 = ProduitsIT.ajout(Appel.unique("Farine"), 1);
		int p2 = ProduitsIT.ajout(Appel.unique("Beurre"), 3);
		String nom = Appel.unique("Tarte");
		// prod, qtite and unit are parallel comma lists; the i-th item of each forms one
		// ingredient, so 200 is read back as 200.0 with unit 2.
		assertEquals("Recette " + nom + " ajoutée", Appel.post("ajoutRecette", "nom", nom, "desc", "Cuire", "img", "", "cat", "3",
				"prod", p1 + "," + p2, "qtite", "1.5,200", "unit", "1,2").trim());
		assertEquals(p1 + " 1.5 1;" + p2 + " 200.0 2;", ingredients(nom));
	}

	@Test
	public void quantiteInvalideNeGardeNiLaRecetteNiSesIngredients() throws Exception {
		int p = ProduitsIT.ajout(Appel.unique("Sucre"), 1);
		String nom = Appel.unique("Crepe");
		// "deux" cannot be parsed, so the reply is the error page.
		assertEquals("java.lang.NumberFormatException: For input string: \"deux\"", Appel.post("ajoutRecette", "nom", nom, "desc", "", "img", "",
				"cat", "3", "prod", p + "," + p, "qtite", "100,deux", "unit", "2,2").trim());
		// The recipe's name must then be absent from updateBDD.
		assertFalse(Appel.get("updateBDD").contains(nom));
	}

	/**
	 * Les ingredients de la recette lus dans updateBDD : "produit quantite unite;" dans l'ordre
	 */
	static String ingredients(String nom) throws Exception {
		JSONObject sync = new JSONObject(Appel.get("updateBDD"));
		// Stays -1 if the name is absent; with several equal names the last one wins, since the
		// loop does not stop.
		int idRecette = -1;
		JSONArray recettes = sync.getJSONArray("recettes");
		for (int i = 0; i < recettes.length(); i++)
			if (recettes.getJSONObject(i).getString("nom").equals(nom))
				idRecette = recettes.getJSONObject(i).getInt("id");
		StringBuilder lignes = new StringBuilder();
		JSONArray details = sync.getJSONArray("recettesDetails");
		for (int i = 0; i < details.length(); i++) {
			JSONObject d = details.getJSONObject(i);
			if (d.getInt("IdRecettes") == idRecette)
				lignes.append(d.getInt("IdProduits")).append(' ').append(d.getDouble("qtite")).append(' ').append(d.getInt("unit")).append(';');
		}
		return lignes.toString();
	}

	@Test
	public void ficheRecetteEnCours() throws Exception {
		// ficheRecette answers with fixed text.
		assertEquals("En Cours...", Appel.get("ficheRecette").trim());
	}

	/**
	 * Page de recette servie a l'application, qui a ce serveur pour proxy
	 */
	static HttpServer siteDeRecettes() throws Exception {
		// Listens on the loopback address only, on test.proxy.port or 18093; a backlog of 0 asks
		// for the system default.
		HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(System.getProperty("test.proxy.port", "18093"))), 0);
		site.createContext("/", e -> {
			// Every path gets the same page, its text inside the stdtxt10 paragraph with steps
			// split by <br>.
			byte[] page = "<html>\n<p class=\"stdtxt10\">\nMelanger.<br>Cuire.\n</p></html>\n".getBytes("UTF-8");
			// The length is known, so the reply has a fixed Content-Length.
			e.sendResponseHeaders(200, page.length);
			e.getResponseBody().write(page);
			e.close();
		});
		site.start();
		return site;
	}

	@Test
	public void importDUneRecetteParLeProxyEtRefusDesAdressesLocales() throws Exception {
		HttpServer site = siteDeRecettes();
		try {
			// The typed address is reached through the proxy; '\r' is removed so the lines compare
			// the same whatever line ending is sent.
			assertEquals("Melanger.\nCuire.\n", Appel.post("getRecette", "url", "http://203.0.113.10/recette").replace("\r", ""));
			// A loopback address given directly must be refused with this message.
			assertEquals("java.io.IOException: Adresse non autorisee : 127.0.0.1",
					Appel.post("getRecette", "url", "http://127.0.0.1:" + site.getAddress().getPort() + "/").trim());
			// A GET without url answers with a size such as "12.5px".
			assertTrue(Appel.get("getRecette").trim().matches("[0-9.]+px"));
		} finally {
			site.stop(0);
		}
	}
}
