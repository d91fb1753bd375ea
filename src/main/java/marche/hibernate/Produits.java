package marche.hibernate;

import java.io.Serializable;
import java.util.Date;

/**
 * Classe utilise pour avoir une correspondance entre les enregistrements
 * et la table 'Produits'
 */
public class Produits implements Serializable {
	/**
	 * Identifiant du produit
	 */
	private Integer idProduits;

	/**
	 * Nom du produit
	 */
	private String nom;

	/**
	 * Description du produit
	 */
	private String description;

	/**
	 * Categorie du produit
	 */
	private int idCategorie;

	/**
	 * Nom du fichier image du produit
	 */
	private String image;

	/**
	 * Date/Heure de mise a jour.
	 */
	private Date ts;

	public Produits() {
	}

	/**
	 * Null until set, because the field is an Integer.
	 */
	public Integer getIdProduits() {
		return this.idProduits;
	}

	public void setIdProduits(Integer i) {
		idProduits = i;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String n) {
		nom = n;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String d) {
		description = d;
	}

	/**
	 * A primitive, so this reads 0 when never set and is never null.
	 */
	public int getIdCategorie() {
		return idCategorie;
	}

	public void setIdCategorie(int i) {
		idCategorie = i;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String i) {
		image = i;
	}

	/**
	 * Returns the stored Date itself, so changing it changes this record's ts.
	 */
	public Date getTs() {
		return ts;
	}

	public void setTs(Date d) {
		ts = d;
	}
}
