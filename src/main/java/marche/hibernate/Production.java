/*
 * Holds one yearly production record: a product id, a producer id and twelve monthly quantities,
 * each reached through its own getter and setter pair. The full constructor fills everything
 * except id, which stays null until setId is called, so an object built that way has no identifier
 * yet.
 */
package marche.hibernate;

import java.io.Serializable;

/**
 * Classe utilise pour avoir une correspondance entre les enregistrements
 * et la table 'Production'
 */
public class Production implements Serializable {
	/**
	 * Id dans la table production.
	 */
	private Integer id;

	/**
	 * Produit de l'annee.
	 */
	private int idProduits;

	/**
	 * Producteur de l'annee.
	 */
	private int idProducteur;

	/**
	 * Les productions mensuelles de l'annee.
	 */
	private double mois1;
	/**
	 * mois2 to mois12 follow mois1, one field per month; no array backs them, so each month is
	 * reached only through its own named getter and setter.
	 */
	private double mois2;
	private double mois3;
	private double mois4;
	private double mois5;
	private double mois6;
	private double mois7;
	private double mois8;
	private double mois9;
	private double mois10;
	private double mois11;
	private double mois12;


	/**
	 * Leaves id null, both ids at 0 and every month at 0.0, so a blank object only becomes
	 * meaningful once the setters have filled it.
	 */
	public Production() {
	}

	/**
	 * Arguments are positional: the third is month 1 and the fourteenth is month 12, so swapping
	 * two doubles silently swaps two months; id is not an argument and stays null.
	 */
	public Production(int idProduits,int idProducteur,double mois1,double mois2,double mois3,double mois4,double mois5,double mois6,     double mois7,double mois8,double mois9,double mois10,double mois11,double mois12) {
		this.idProduits=idProduits;
		this.idProducteur=idProducteur;
		this.mois1=mois1;
		this.mois2=mois2;
		this.mois3=mois3;
		this.mois4=mois4;
		this.mois5=mois5;
		this.mois6=mois6;
		this.mois7=mois7;
		this.mois8=mois8;
		this.mois9=mois9;
		this.mois10=mois10;
		this.mois11=mois11;
		this.mois12=mois12;
	}

	/**
	 * Integer rather than int, so a record with no identifier yet shows up as a null id; unboxing
	 * it before setId would throw a NullPointerException.
	 */
	public Integer getId() {
		return this.id;
	}

	public void setId(Integer i) {
		id = i;
	}

	public int getIdProduits() {
		return this.idProduits;
	}

	public void setIdProduits(int i) {
		idProduits = i;
	}


	public int getIdProducteur() {
		return this.idProducteur;
	}

	public void setIdProducteur(int i) {
		idProducteur = i;
	}

	public double getMois1() {
		return mois1;
	}

	public void setMois1(double d) {
		mois1 = d;
	}

	public double getMois2() {
		return mois2;
	}

	public void setMois2(double d) {
		mois2 = d;
	}

	public double getMois3() {
		return mois3;
	}

	public void setMois3(double d) {
		mois3 = d;
	}

	public double getMois4() {
		return mois4;
	}

	public void setMois4(double d) {
		mois4 = d;
	}

	public double getMois5() {
		return mois5;
	}

	public void setMois5(double d) {
		mois5 = d;
	}

	public double getMois6() {
		return mois6;
	}

	public void setMois6(double d) {
		mois6 = d;
	}

	public double getMois7() {
		return mois7;
	}

	public void setMois7(double d) {
		mois7 = d;
	}

	public double getMois8() {
		return mois8;
	}

	public void setMois8(double d) {
		mois8 = d;
	}

	public double getMois9() {
		return mois9;
	}

	public void setMois9(double d) {
		mois9 = d;
	}

	public double getMois10() {
		return mois10;
	}

	public void setMois10(double d) {
		mois10 = d;
	}

	public double getMois11() {
		return mois11;
	}

	public void setMois11(double d) {
		mois11 = d;
	}

	public double getMois12() {
		return mois12;
	}

	public void setMois12(double d) {
		mois12 = d;
	}}
