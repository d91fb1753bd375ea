package marche.hibernate;

import java.io.Serializable;
import java.util.Date;

/**
 * Classe utilise pour avoir une correspondance entre les enregistrements
 * et la table 'Unites'
 */
public class Unites implements Serializable {
	/**
	 * Identifiant de l'unite
	 */
	private Integer idUnite;

	/**
	 * Nom de l'unite
	 */
	private String nom;

	/**
	 * Date de l'enregistrement
	 */
	private Date ts;

	public Unites() {
	}

	/**
	 * Leaves idUnite null and stores ts as given; nothing here sets it to the current time.
	 */
	public Unites(String nom,Date ts) {
		this.nom=nom;
		this.ts=ts;
	}

	public Integer getIdUnite() {
		return this.idUnite;
	}

	public void setIdUnite(Integer i) {
		idUnite = i;
	}

	public String getNom() {
		return this.nom;
	}

	public void setNom(String n) {
		nom = n;
	}

	/**
	 * Returns the Date object held in the field, so changing it changes this record's ts.
	 */
	public Date getTs() {
		return ts;
	}

	public void setTs(Date d) {
		ts = d;
	}

}
