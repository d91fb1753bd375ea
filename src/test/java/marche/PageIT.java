/*
 * Drives the application's page in headless Chromium through WebDriver. Each test clicks the links
 * and fills the fields that the servlet fragments put into the "contenu" area, then checks what
 * was stored through the HTTP helpers of ProduitsIT, RecettesIT and ProducteursIT. A new browser
 * opens on the base address before every test and quits after it, so tests share no page state.
 * Displayed text is always read through contenu, which waits for the fragment to arrive.
 */
package marche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;

import com.sun.net.httpserver.HttpServer;

/**
 * La page et son script, dans Chromium : chaque fonction qu'appellent les fragments des servlets
 */
public class PageIT {
	private WebDriver page;

	@Before
	public void ouvre() {
		// The driver location must be set as a system property before ChromeDriver is built, or
		// the driver cannot be started.
		System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		// Runs without a window or sandbox, with the browser's own background network features
		// turned off.
		options.addArguments("--headless=new", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
				"--disable-background-networking", "--disable-component-update", "--disable-sync");
		page = new ChromeDriver(options);
		page.get(Appel.BASE);
	}

	@After
	public void ferme() {
		// @After runs even when the test fails, so the browser process never outlives its test.
		page.quit();
	}

	/**
	 * Texte de la zone de contenu, une fois qu'il contient le texte attendu
	 */
	private String contenu(String attendu) throws InterruptedException {
		// Polls up to 100 times every 100 ms, about 10 s in all. The assertion message is the last
		// text read, so a timeout shows what was really displayed. With an empty attendu the loop
		// never runs and "" is returned.
		String texte = "";
		for (int i = 0; i < 100 && !texte.contains(attendu); i++) {
			Thread.sleep(100);
			texte = page.findElement(By.id("contenu")).getText();
		}
		assertTrue(texte, texte.contains(attendu));
		return texte;
	}

	private void clic(String lien) {
		// linkText matches the whole visible text, and findElement takes the first match in the
		// document, as with the two "Modifier" clicks below.
		page.findElement(By.linkText(lien)).click();
	}

	private void saisie(WebElement champ, String texte) {
		// Clearing first makes the typed text replace a prefilled value, such as the current name
		// in the modification form.
		champ.clear();
		champ.sendKeys(texte);
	}

	private void choix(WebElement liste, String valeur) {
		// The option is chosen by its value attribute, a category, product or unit id, not by its
		// label.
		liste.findElement(By.cssSelector("option[value='" + valeur + "']")).click();
	}

	@Test
	public void produitAvecImageAjouteOuvertEtModifie() throws Exception {
		// The file is sent under the same name it gets in the images folder, so the stored image
		// is nom + ".png"; three bytes suffice because only the name is checked.
		String nom = Appel.unique("Betterave");
		File image = new File("webapps/webMarcheEcolo/imagesProduits/" + nom + ".png");
		File envoi = new File(Files.createTempDirectory("envoi").toFile(), image.getName());
		Files.write(envoi.toPath(), new byte[] { 1, 2, 3 });
		try {
			// sendKeys on a file input sets the path of the file to upload.
			page.findElement(By.id("image")).sendKeys(envoi.getAbsolutePath());
			page.findElement(By.cssSelector("input[type=submit]")).click();
			contenu("Image transférée");
			clic("Ajouter un produit");
			contenu("Enregistrement d'un produit");
			saisie(page.findElement(By.id("nom")), nom);
			saisie(page.findElement(By.id("description")), "Rouge");
			choix(page.findElement(By.id("idCategorieProduit")), "1");
			clic("Soumettre");
			contenu("Produit " + nom + " ajouté");

			// The page does not show the new id, so it is read from updateBDD.
			int id = ProduitsIT.id(nom);
			saisie(page.findElement(By.id("numeroProduit")), "" + id);
			clic("Voir la fiche");
			contenu("Catégorie : Légumes");
			// The fiche must show an image whose source is the uploaded file.
			assertTrue(page.findElement(By.cssSelector("#contenu img[src='imagesProduits/" + image.getName() + "']")).isDisplayed());
			clic("Modifier");
			contenu("Modification d'un produit");
			saisie(page.findElement(By.id("nom")), nom + " crue");
			clic("Modifier");
			contenu("Produit " + nom + " crue Modifié");
			// Renaming from the page must keep the image, so the modification form still points to
			// it.
			assertTrue(Appel.get("displayAjout?id=" + id).contains("imagesProduits/" + image.getName()));
		} finally {
			// Removes the uploaded image even when an assertion fails.
			image.delete();
		}
	}

	@Test
	public void recetteATroisIngredients() throws Exception {
		// Three products are made for the recipe; the quantities come back as doubles, so "3" is
		// expected as 3.0.
		int[] produits = { ProduitsIT.ajout(Appel.unique("Lait"), 3), ProduitsIT.ajout(Appel.unique("Oeuf"), 3), ProduitsIT.ajout(Appel.unique("Sucre"), 2) };
		String[] quantites = { "1.5", "3", "200" }, unites = { "3", "4", "2" };
		clic("Ajouter une recette");
		contenu("Enregistrement d'une recette");
		String nom = Appel.unique("Flan");
		saisie(page.findElement(By.id("nomRecette")), nom);
		// The form starts with one ingredient line; two clicks make three.
		clic("Ajouter un ingrédient");
		clic("Ajouter un ingrédient");
		// The lines share the id "ingredient", so an attribute selector collects every one of
		// them.
		List<WebElement> lignes = page.findElements(By.cssSelector("[id=ingredient]"));
		assertEquals(3, lignes.size());
		for (int i = 0; i < 3; i++) {
			// Searching inside each line ties the repeated ids idIng, units and idUnit to that
			// line.
			choix(lignes.get(i).findElement(By.id("idIng")), "" + produits[i]);
			saisie(lignes.get(i).findElement(By.id("units")), quantites[i]);
			choix(lignes.get(i).findElement(By.id("idUnit")), unites[i]);
		}
		choix(page.findElement(By.id("idCategorieRecette")), "3");
		saisie(page.findElement(By.id("descriptionRecette")), "Cuire au bain-marie");
		clic("Soumettre");
		contenu("Recette " + nom + " ajoutée");
		// Details come back in line order, e.g. "<lait> 1.5 3;<oeuf> 3.0 4;<sucre> 200.0 2;".
		assertEquals(produits[0] + " 1.5 3;" + produits[1] + " 3.0 4;" + produits[2] + " 200.0 2;", RecettesIT.ingredients(nom));
	}

	@Test
	public void producteurADeuxOngletsEtUnSurAucun() throws Exception {
		int p1 = ProduitsIT.ajout(Appel.unique("Courgette"), 1);
		int p2 = ProduitsIT.ajout(Appel.unique("Melon"), 2);
		clic("Ajouter un producteur");
		contenu("Enregistrement d'un producteur");
		String nom = Appel.unique("Ferme des Pins");
		saisie(page.findElement(By.id("nomProducteur")), nom);
		saisie(page.findElement(By.id("adresseProducteur")), "2 route des Pins");
		// Each "+" adds a production block; the selector yields three blocks, and the third is
		// left untouched.
		clic("+");
		clic("+");
		List<WebElement> blocs = page.findElements(By.cssSelector("#tabs-1, #tabs-2 > div"));
		assertEquals(3, blocs.size());
		int[] produits = { p1, p2 };
		for (int b = 0; b < 2; b++) {
			choix(blocs.get(b).findElement(By.id("listeProduits")), "" + produits[b]);
			// Index 6 + b picks the seventh box (July) for the first block and the eighth (August)
			// for the second, with prices "2.0" and "2.1".
			blocs.get(b).findElements(By.id("checkmois")).get(6 + b).click();
			saisie(blocs.get(b).findElements(By.id("prixProd")).get(6 + b), "2." + b);
		}
		clic("Soumettre");
		// Submitting raises two prompts, answered with latitude -20.5 and then longitude 100.25.
		page.switchTo().alert().sendKeys("-20.5");
		page.switchTo().alert().accept();
		page.switchTo().alert().sendKeys("100.25");
		page.switchTo().alert().accept();
		contenu("Le producteur " + nom + " a correctement été ajouté");
		// At the producer's own point the note is 5; Melon is priced only in August, so it is
		// absent in July.
		assertEquals(nom + " 5 -20.5 100.25 2.0;", ProducteursIT.pour("mois=7&lat=-20.5&lon=100.25&precision=1", p1));
		assertEquals("", ProducteursIT.pour("mois=7&lat=-20.5&lon=100.25&precision=1", p2));
		assertEquals(nom + " 5 -20.5 100.25 2.1;", ProducteursIT.pour("mois=8&lat=-20.5&lon=100.25&precision=1", p2));
	}

	@Test
	public void importDUneRecette() throws Exception {
		// The local server acts as the application's proxy, so the typed address is served its
		// page. getText gives "Melanger.\nCuire." without the trailing newline that the raw reply
		// carries.
		HttpServer site = RecettesIT.siteDeRecettes();
		try {
			saisie(page.findElement(By.id("urlRecette")), "http://203.0.113.10/recette");
			clic("Importer");
			assertEquals("Melanger.\nCuire.", contenu("Cuire."));
		} finally {
			// stop(0) releases the port at once so the next test can bind it again.
			site.stop(0);
		}
	}
}
