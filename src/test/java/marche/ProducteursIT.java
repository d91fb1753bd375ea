/*
 * Tests the producer servlets over HTTP: the form, insertProducteur, and getTopProduits, which
 * lists a month's products around a point. prix builds the twelve prices of one product, and pour
 * reduces getTopProduits' JSON to one compact string per product, so a single assertEquals checks
 * producer, note, position and price. Products are created with ProduitsIT.ajout under unique
 * names.
 */
package marche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Producteurs : formulaire, enregistrement de la production, produits du mois autour d'un point
 */
public class ProducteursIT {

	/**
	 * 12 prix, -1 sauf pour le mois donne
	 */
	static String prix(int mois, String p) {
		// Months are 1 to 12; prix(7, "2.5") gives six "-1", then "2.5", then five "-1". A month
		// outside that range gives twelve "-1".
		StringBuilder s = new StringBuilder();
		for (int m = 1; m <= 12; m++)
			s.append(m > 1 ? "," : "").append(m == mois ? p : "-1");
		return s.toString();
	}

	/**
	 * Les entrees de getTopProduits pour ce produit : "producteur note lat lon prix"
	 */
	static String pour(String requete, int id) throws Exception {
		// Entries of other products are skipped and order is kept; with no match the result is "".
		JSONArray produits = new JSONObject(Appel.get("getTopProduits?" + requete)).getJSONArray("produits");
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < produits.length(); i++) {
			JSONObject p = produits.getJSONObject(i);
			if (p.getInt("id") == id)
				s.append(p.getString("producteur")).append(' ').append(p.getInt("note")).append(' ').append(p.getDouble("lat"))
						.append(' ').append(p.getDouble("lon")).append(' ').append(p.getDouble("prix")).append(';');
		}
		return s.toString();
	}

	@Test
	public void formulaireAvecAucunEtDouzeMois() throws Exception {
		String page = Appel.get("ajoutProducteur");
		assertTrue(page, page.contains("id=\"nomProducteur\"") && page.contains("id=\"adresseProducteur\""));
		assertTrue(page, page.contains("<SELECT id=\"listeProduits\">\n<OPTION VALUE=\"aucun\">aucun</OPTION>"));
		assertTrue(page, page.contains("VALUE=\"1\">Janvier") && page.contains("VALUE=\"12\">Décembre"));
		// Splitting on a marker and subtracting one counts its occurrences, one fewer if the
		// marker ends the page, since split drops trailing empty strings.
		assertEquals(12, page.split("id='checkmois'").length - 1);
		assertEquals(12, page.split("id=\"prixProd\"").length - 1);
	}

	@Test
	public void enregistrementPuisProduitsDuMois() throws Exception {
		int p1 = ProduitsIT.ajout(Appel.unique("Tomate"), 1);
		int p2 = ProduitsIT.ajout(Appel.unique("Fraise"), 2);
		String nom = Appel.unique("Ferme");
		// Prices of several products are joined with ':' in the order of "products", and nbproduct
		// gives their count.
		assertEquals("Le producteur " + nom + " a correctement été ajouté", Appel.post("insertProducteur", "nom", nom, "lat", "12.5", "lon", "-40.25",
				"adr", "Angers", "nbproduct", "2", "products", p1 + "," + p2, "prix", prix(7, "2.5") + ":" + prix(8, "3")).trim());
		// Queried at the producer's own point the note is 5; Fraise has a price only in August.
		assertEquals(nom + " 5 12.5 -40.25 2.5;", pour("mois=7&lat=12.5&lon=-40.25&precision=1", p1));
		assertEquals("", pour("mois=7&lat=12.5&lon=-40.25&precision=1", p2));
		assertEquals(nom + " 5 12.5 -40.25 3.0;", pour("mois=8&lat=12.5&lon=-40.25&precision=1", p2));
	}

	@Test
	public void anneauLePlusProcheDAbordEtProduitGardeUneFois() throws Exception {
		int p = ProduitsIT.ajout(Appel.unique("Radis"), 1);
		// precision 1 : anneaux de 100 km, soit environ 0,9 degre ; le plus proche est vu dans le premier
		Appel.post("insertProducteur", "nom", "Loin", "lat", "-31.5", "lon", "60", "adr", "", "nbproduct", "1", "products", "" + p, "prix", prix(3, "9"));
		Appel.post("insertProducteur", "nom", "Pres", "lat", "-30", "lon", "60", "adr", "", "nbproduct", "1", "products", "" + p, "prix", prix(3, "4"));
		// Both farms sell Radis in March, but it is listed once, from Pres; seen from (-32, 61) it
		// comes from Loin with note 4.
		assertEquals("Pres 5 -30.0 60.0 4.0;", pour("mois=3&lat=-30&lon=60&precision=1", p));
		assertEquals("Loin 4 -31.5 60.0 9.0;", pour("mois=3&lat=-32&lon=61&precision=1", p));
	}

	@Test
	public void parametresInvalidesVontALaPageDErreur() throws Exception {
		// A missing or non-numeric parameter sends the reply to the error page, whose text begins
		// with the exception's class name.
		assertTrue(Appel.post("insertProducteur", "nom", "X", "lat", "1", "lon", "1").startsWith("java.lang.NumberFormatException"));
		assertTrue(Appel.get("getTopProduits?mois=juillet").startsWith("java.lang.NumberFormatException"));
		// un produit sans ses 12 prix : ni le producteur ni ses autres produits ne restent
		int p = ProduitsIT.ajout(Appel.unique("Cerise"), 2);
		String nom = Appel.unique("Ferme");
		// The second product gets only two prices instead of twelve, so reading its array fails.
		assertTrue(Appel.post("insertProducteur", "nom", nom, "lat", "1", "lon", "1", "adr", "", "nbproduct", "2", "products", p + "," + p,
				"prix", prix(6, "5") + ":5,5").startsWith("java.lang.ArrayIndexOutOfBoundsException"));
		// The producer's name must be absent from the whole updateBDD reply.
		assertFalse(Appel.get("updateBDD").contains(nom));
	}
}
