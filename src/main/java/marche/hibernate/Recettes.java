package marche.hibernate;

import java.io.Serializable;
import java.util.Date;

/**
 * Classe utilise pour avoir une correspondance entre les enregistrements
 * et la table 'Recettes'
 */
public class Recettes implements Serializable {
	/**
	 * Identifiant de la recette
	 */
	private Integer idRecette;

	/**
	 * Nom de la recette
	 */
	private String nom;

	/**
	 * Texte de la recette
	 */
	private String description;

	/**
	 * Categorie de la recette
	 */
	private int categorie;

	/**
	 * Image de la recette
	 */
	private String image;

	/**
	 * Date/Heure de mise a jour.
	 */
	private Date ts;

	public Recettes() {
	}

	/**
	 * Null until set, because the field is an Integer.
	 */
	public Integer getIdRecette() {
		return this.idRecette;
	}

	public void setIdRecette(Integer i) {
		idRecette = i;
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
	 * A primitive category, so this reads 0 when never set and is never null.
	 */
	public int getCategorie() {
		return categorie;
	}

	public void setCategorie(int i) {
		categorie = i;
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
