package marche.hibernate;

import java.io.Serializable;

/**
 * Classe utilise pour avoir une correspondance entre les enregistrements
 * et la table 'Categories_Recettes'
 */
public class CategoriesRecettes implements Serializable {

	/**
	 * Identifiant categorie de recette
	 */
	private Integer idCatRecette;

	/**
	 * Nom de la categorie
	 */
	private String nom;

	/**
	 * No-argument constructor, which Hibernate needs to build instances when loading rows.
	 */
	public CategoriesRecettes() {
	}

	/**
	 * Leaves idCatRecette unset (null); only nom is filled in.
	 */
	public CategoriesRecettes(String nom) {
		this.nom = nom;
	}

	public Integer getIdCatRecette() {
		return idCatRecette;
	}

	public void setIdCatRecette(Integer i) {
		idCatRecette = i;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String n) {
		nom = n;
	}
}
