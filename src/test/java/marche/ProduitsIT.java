/*
 * Tests the product servlets over HTTP: the add or modify form of displayAjout, ajoutProduit,
 * majProduit and ficheProduit. ajout creates a product under a unique name and returns the id that
 * id finds in updateBDD, and the other test classes build their data with these two helpers.
 * Replies are trimmed before comparison, and invalid input is expected to end on the error page
 * showing the exception text.
 */
package marche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Produits : formulaire, ajout, modification, fiche
 */
public class ProduitsIT {

	/**
	 * Ajoute un produit et rend son identifiant
	 */
	static int ajout(String nom, int cat) throws Exception {
		// Every product made here gets description "Orange" and image nom + ".png", which later
		// tests check.
		assertEquals("Produit " + nom + " ajouté", Appel.post("ajoutProduit", "nom", nom, "desc", "Orange", "img", nom + ".png", "cat", "" + cat).trim());
		return id(nom);
	}

	/**
	 * Identifiant du produit de ce nom, lu dans updateBDD
	 */
	static int id(String nom) throws Exception {
		// Reads the whole updateBDD listing and returns the first product whose name is equal;
		// unique names keep that match single.
		JSONArray produits = new JSONObject(Appel.get("updateBDD")).getJSONArray("produits");
		for (int i = 0; i < produits.length(); i++)
			if (produits.getJSONObject(i).getString("nom").equals(nom))
				return produits.getJSONObject(i).getInt("id");
		// An AssertionError makes a missing product fail the test like any assertion.
		throw new AssertionError(nom + " absent de updateBDD");
	}

	@Test
	public void formulaireAjoutListeLesCategories() throws Exception {
		// id 0 gives the empty add form; an existing id gives the filled modification form.
		String page = Appel.get("displayAjout?id=0");
		assertTrue(page, page.contains("id=\"nom\"") && page.contains("id=\"description\""));
		assertTrue(page, page.contains("<OPTION VALUE=\"2\">Fruits</OPTION>"));
		assertTrue(page, page.contains("onclick=\"ajoutProduit()\""));
	}

	@Test
	public void ajoutPuisNomDejaExistant() throws Exception {
		String nom = Appel.unique("Carotte");
		ajout(nom, 1);
		// A second add under the same name must answer with a message, not an error page.
		assertEquals("Produit déjà existant", Appel.post("ajoutProduit", "nom", nom, "desc", "", "img", "", "cat", "1").trim());
	}

	@Test
	public void formulaireModificationRempli() throws Exception {
		String nom = Appel.unique("Poireau");
		int id = ajout(nom, 3);
		String page = Appel.get("displayAjout?id=" + id);
		assertTrue(page, page.contains("value=\"" + nom + "\"") && page.contains(">Orange</TEXTAREA>"));
		// The stored category 3 is the selected option.
		assertTrue(page, page.contains("<OPTION SELECTED VALUE=\"3\">"));
		assertTrue(page, page.contains("<IMG SRC=\"imagesProduits/" + nom + ".png\""));
		assertTrue(page, page.contains("modifierProduit('" + id + "')"));
	}

	@Test
	public void guillemetsEtChevronsAffichesCommeTexte() throws Exception {
		// Quotes, angle brackets and a trailing space; unique appends digits after the space, so
		// the checks match only the start of the name.
		String nom = Appel.unique("Tomate \"coeur de boeuf\" <bio> ");
		assertEquals("Produit " + nom + " ajouté", Appel.post("ajoutProduit", "nom", nom, "desc", "Cuire < 10 min", "img", "", "cat", "1").trim());
		int id = id(nom);
		String page = Appel.get("displayAjout?id=" + id);
		// Both the input value and the textarea must carry the text HTML-escaped, with &quot;,
		// &lt; and &gt;.
		assertTrue(page, page.contains("value=\"Tomate &quot;coeur de boeuf&quot; &lt;bio&gt; ") && page.contains(">Cuire &lt; 10 min</TEXTAREA>"));
		// The fiche escapes the same text in its title and paragraph.
		String fiche = Appel.post("ficheProduit", "id", "" + id, "mois", "2");
		assertTrue(fiche, fiche.contains("<h3>Tomate &quot;coeur de boeuf&quot; &lt;bio&gt; ") && fiche.contains("<p>Cuire &lt; 10 min</p>"));
	}

	@Test
	public void modificationGardeLImageSiVide() throws Exception {
		int id = ajout(Appel.unique("Pomme"), 2);
		String nom = Appel.unique("Pomme golden");
		// An empty img keeps the earlier image, so the page must still point to the first "Pomme"
		// file.
		assertEquals("Produit " + nom + " Modifié", Appel.post("majProduit", "id", "" + id, "nom", nom, "desc", "Jaune", "img", "", "cat", "1").trim());
		String page = Appel.get("displayAjout?id=" + id);
		assertTrue(page, page.contains("value=\"" + nom + "\"") && page.contains(">Jaune</TEXTAREA>"));
		assertTrue(page, page.contains("<OPTION SELECTED VALUE=\"1\">") && page.contains("imagesProduits/Pomme"));
	}

	@Test
	public void ficheProduit() throws Exception {
		String nom = Appel.unique("Navet");
		int id = ajout(nom, 1);
		String fiche = Appel.post("ficheProduit", "id", "" + id, "mois", "2");
		assertTrue(fiche, fiche.contains("<h3>" + nom + "</h3>") && fiche.contains("<p>Orange</p>"));
		// Category 1 is shown as "Légumes".
		assertTrue(fiche, fiche.contains("imagesProduits/" + nom + ".png") && fiche.contains("Catégorie : Légumes"));
		assertTrue(fiche, fiche.contains("modif('" + id + "')"));
	}

	@Test
	public void parametreManquantOuNonNumeriqueVaALaPageDErreur() throws Exception {
		// The error page shows the exception text verbatim, here for a non-numeric id.
		assertEquals("java.lang.NumberFormatException: For input string: \"abc\"", Appel.get("displayAjout?id=abc").trim());
		assertEquals("java.lang.NumberFormatException: For input string: \"x\"", Appel.post("ajoutProduit", "nom", Appel.unique("Chou"), "desc", "", "img", "", "cat", "x").trim());
		// Without an id, and in the next call without a month, parsing fails.
		assertTrue(Appel.post("majProduit", "nom", "Chou").startsWith("java.lang.NumberFormatException"));
		assertTrue(Appel.post("ficheProduit", "id", "1").startsWith("java.lang.NumberFormatException"));
	}
}
