package marche.hibernate;

import java.io.Serializable;

/**
 * Classe utilise pour avoir une correspondance entre les enregistrements
 * et la table 'ProducteurDetails'
 */
public class ProducteurDetails implements Serializable {
	/**
	 * Identifiant du producteur
	 */
	private Integer idProducteur;

	/**
	 * Nom du producteur
	 */
	private String nom;

	/**
	 * Adresse du producteur
	 */
	private String adresse;

	/**
	 * Position du producteur
	 */
	private double lat;
	/**
	 * lat and lon are primitives, so a record with no position set reads 0.0, 0.0 rather than
	 * null.
	 */
	private double lon;

	public ProducteurDetails() {
	}

	/**
	 * Integer, so this is null until an id is set.
	 */
	public Integer getIdProducteur() {
		return this.idProducteur;
	}

	public void setIdProducteur(Integer i) {
		idProducteur = i;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String n) {
		nom = n;
	}

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String a) {
		adresse = a;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double d) {
		lat = d;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double d) {
		lon = d;
	}
}
