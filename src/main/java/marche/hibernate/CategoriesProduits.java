package marche.hibernate;

import java.io.Serializable;

/**
 * Classe utilise pour avoir une correspondance entre les enregistrements
 * et la table 'CategoriesProduits'
 */
public class CategoriesProduits implements Serializable {
	/**
	 * Identifiant de la categorie de produit
	 */
	private Integer id;

	/**
	 * Libelle de la categorie
	 */
	private String label;

	public CategoriesProduits() {
	}

	/**
	 * Integer rather than int, so the id is null until set instead of reading 0.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer i) {
		id = i;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String l) {
		label = l;
	}
}
