package marche.hibernate;

import java.io.Serializable;

/**
 * Classe utilise pour avoir une correspondance entre les enregistrements
 * et la table 'Mois', lue dans l'ordre du calendrier
 */
public class Mois implements Serializable {
	/**
	 * Nom du mois
	 */
	private String nom;

	public Mois() {
	}

	/**
	 * No field here holds the month's number; only the reading order places it.
	 */
	public String getNom() {
		return nom;
	}

	public void setNom(String n) {
		nom = n;
	}
}
