/*
 * Checks updateBDD, the listing a mobile client synchronizes from, and uploadImage.
 * changementsDepuisTs reads the full listing, adds a product and asks only for changes since the
 * returned ts; the other tests check that a renamed product reads the same on every call and that
 * an uploaded image is served back byte for byte. Products come from ProduitsIT.ajout.
 */
package marche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Synchronisation du client mobile et envoi d'image
 */
public class SynchroIT {

	/**
	 * Returns null when the id is missing, so assertEquals fails showing null.
	 */
	static String nomDuProduit(JSONObject sync, int id) {
		JSONArray produits = sync.getJSONArray("produits");
		for (int i = 0; i < produits.length(); i++)
			if (produits.getJSONObject(i).getInt("id") == id)
				return produits.getJSONObject(i).getString("nom");
		return null;
	}

	@Test
	public void changementsDepuisTs() throws Exception {
		JSONObject avant = new JSONObject(Appel.get("updateBDD"));
		// The full listing holds at least four units.
		assertTrue(avant.getJSONArray("unites").length() >= 4);
		// Waits over a second so the next product falls after the returned ts, even if ts has
		// one-second resolution.
		Thread.sleep(1100);
		String nom = Appel.unique("Cerise");
		int id = ProduitsIT.ajout(nom, 2);
		// The space of ts becomes '+', which decodes back to a space in a query string.
		JSONObject depuis = new JSONObject(Appel.get("updateBDD?ts=" + avant.getString("ts").replace(' ', '+')));
		assertEquals(nom, nomDuProduit(depuis, id));
		// No unit changed since ts, so the list is empty, while every other key is still present.
		assertEquals(0, depuis.getJSONArray("unites").length());
		assertTrue(depuis.has("production") && depuis.has("producteurs") && depuis.has("recettes") && depuis.has("recettesDetails"));
	}

	@Test
	public void unNomModifieSeVoitDansLesAppelsSuivants() throws Exception {
		int id = ProduitsIT.ajout(Appel.unique("Prune"), 2);
		// laisse des sessions sur plusieurs threads du serveur
		for (int i = 0; i < 20; i++)
			Appel.get("updateBDD");
		String nom = Appel.unique("Prune reine-claude");
		Appel.post("majProduit", "id", "" + id, "nom", nom, "desc", "", "img", "", "cat", "2");
		for (int i = 0; i < 20; i++)
			assertEquals(nom, nomDuProduit(new JSONObject(Appel.get("updateBDD")), id));
	}

	/**
	 * Envoi d'un fichier a uploadImage, comme le formulaire de la page
	 */
	static String envoiFichier(String nom, byte[] contenu) throws Exception {
		// The boundary is made unique per call with nanoTime.
		String limite = "----limite" + System.nanoTime();
		java.io.ByteArrayOutputStream corps = new java.io.ByteArrayOutputStream();
		// A single part named "fichier", carrying the file name, closed by the boundary followed
		// by "--".
		corps.write(("--" + limite + "\r\nContent-Disposition: form-data; name=\"fichier\"; filename=\"" + nom
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		corps.write(contenu);
		corps.write(("\r\n--" + limite + "--\r\n").getBytes("UTF-8"));
		return Appel.envoi("uploadImage", "multipart/form-data; boundary=" + limite, corps.toByteArray()).trim();
	}

	@Test
	public void imageEnvoyeePuisServieEtAutreFichierRefuse() throws Exception {
		String nom = Appel.unique("image") + ".png";
		// 20000 random bytes, compared byte for byte with the file read back from the served
		// folder.
		byte[] image = new byte[20000];
		new java.util.Random().nextBytes(image);
		try {
			assertEquals("Image transférée", envoiFichier(nom, image));
			assertTrue(java.util.Arrays.equals(image, Appel.lire(new java.net.URL(Appel.BASE + "imagesProduits/" + nom).openStream())));
		} finally {
			// Removes the uploaded file from the served folder even when an assertion fails.
			new java.io.File("webapps/webMarcheEcolo/imagesProduits/" + nom).delete();
		}
		// le dossier des images est servi tel quel : une page .jsp y serait executee
		String page = Appel.unique("notes") + ".jsp";
		// A .jsp name must be refused with this message, and the file must not be written.
		assertEquals("java.io.IOException: Type de fichier non autorisé : " + page, envoiFichier(page, "Bonjour".getBytes("UTF-8")));
		assertFalse(new java.io.File("webapps/webMarcheEcolo/imagesProduits/" + page).exists());
	}
}
