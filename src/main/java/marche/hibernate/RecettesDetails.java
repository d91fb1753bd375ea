package marche.hibernate;

import java.io.Serializable;
import java.util.Date;

/**
 * Classe utilise pour avoir une correspondance entre les enregistrements
 * et la table 'Recettes_Details'
 */
public class RecettesDetails implements Serializable {
	/**
	 * Id du detail.
	 */
	private Integer id;

	/**
	 * Recette concernee.
	 */
	private int idRecettes;

	/**
	 * Produit utilise.
	 */
	private int idProduits;

	/**
	 * Unite du produit utilise.
	 */
	private int unit;

	/**
	 * Quantite utilisee.
	 */
	private double qtite;

	/**
	 * Date/Heure de mise a jour.
	 */
	private Date ts;

	/**
	 * No-argument constructor, which Hibernate needs to build instances when loading rows.
	 */
	public RecettesDetails() {
	}

	/**
	 * id is left null, and ts is stored as passed rather than set to the current time here, so the
	 * caller supplies the update time.
	 */
	public RecettesDetails(int idRecettes,int idProduits,int unit,double qtite,Date ts) {
		this.idRecettes=idRecettes;
		this.idProduits=idProduits;
		this.unit=unit;
		this.qtite=qtite;
		this.ts=ts;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer i) {
		id = i;
	}


	public int getIdRecettes() {
		return this.idRecettes;
	}

	public void setIdRecettes(int i) {
		idRecettes = i;
	}

	public int getIdProduits() {
		return this.idProduits;
	}

	public void setIdProduits(int i) {
		idProduits = i;
	}
	public int getUnit() {
		return this.unit;
	}

	public void setUnit(int i) {
		unit = i;
	}
	public double getQtite() {
		return this.qtite;
	}

	public void setQtite(double d) {
		qtite = d;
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
