-- Base de l'application webMarcheEcolo : tables et donnees de reference.
-- Recree la base a chaque chargement : mariadb -u root < sql/marche.sql
SET NAMES utf8mb4;
DROP DATABASE IF EXISTS marche;
CREATE DATABASE marche CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'marche'@'localhost' IDENTIFIED BY 'marche';
CREATE USER IF NOT EXISTS 'marche'@'127.0.0.1' IDENTIFIED BY 'marche';
GRANT ALL PRIVILEGES ON marche.* TO 'marche'@'localhost', 'marche'@'127.0.0.1';
USE marche;

CREATE TABLE CategoriesProduits (
	Id INT AUTO_INCREMENT PRIMARY KEY,
	Label VARCHAR(100) NOT NULL
);

CREATE TABLE Produits (
	IdProduits INT AUTO_INCREMENT PRIMARY KEY,
	Nom VARCHAR(100) NOT NULL,
	Description TEXT,
	IdCategorie INT NOT NULL,
	Image VARCHAR(255),
	ts DATETIME NOT NULL
);

CREATE TABLE Mois (
	IdMois INT PRIMARY KEY,
	Nom VARCHAR(20) NOT NULL
);

CREATE TABLE ProducteurDetails (
	IdProducteur INT AUTO_INCREMENT PRIMARY KEY,
	Nom VARCHAR(100) NOT NULL,
	Adresse VARCHAR(255),
	lat DOUBLE NOT NULL,
	lon DOUBLE NOT NULL
);

-- prix de chaque mois, -1 pour un mois sans production
CREATE TABLE Production (
	Id INT AUTO_INCREMENT PRIMARY KEY,
	IdProduits INT NOT NULL,
	IdProducteur INT NOT NULL,
	mois1 DOUBLE NOT NULL, mois2 DOUBLE NOT NULL, mois3 DOUBLE NOT NULL,
	mois4 DOUBLE NOT NULL, mois5 DOUBLE NOT NULL, mois6 DOUBLE NOT NULL,
	mois7 DOUBLE NOT NULL, mois8 DOUBLE NOT NULL, mois9 DOUBLE NOT NULL,
	mois10 DOUBLE NOT NULL, mois11 DOUBLE NOT NULL, mois12 DOUBLE NOT NULL
);

CREATE TABLE Categories_Recettes (
	IdCatRecette INT AUTO_INCREMENT PRIMARY KEY,
	Nom VARCHAR(100) NOT NULL
);

CREATE TABLE Recettes (
	IdRecette INT AUTO_INCREMENT PRIMARY KEY,
	Nom VARCHAR(100) NOT NULL,
	Description TEXT,
	Categorie INT NOT NULL,
	Image VARCHAR(255),
	ts DATETIME NOT NULL
);

CREATE TABLE Unites (
	IdUnite INT AUTO_INCREMENT PRIMARY KEY,
	Nom VARCHAR(50) NOT NULL,
	ts DATETIME NOT NULL
);

CREATE TABLE Recettes_Details (
	Id INT AUTO_INCREMENT PRIMARY KEY,
	IdRecettes INT NOT NULL,
	IdProduits INT NOT NULL,
	Unit INT NOT NULL,
	Qtite DOUBLE NOT NULL,
	ts DATETIME NOT NULL
);

INSERT INTO Mois (IdMois, Nom) VALUES (1, 'Janvier'), (2, 'Février'), (3, 'Mars'), (4, 'Avril'),
	(5, 'Mai'), (6, 'Juin'), (7, 'Juillet'), (8, 'Août'), (9, 'Septembre'), (10, 'Octobre'),
	(11, 'Novembre'), (12, 'Décembre');
INSERT INTO CategoriesProduits (Label) VALUES ('Légumes'), ('Fruits'), ('Produits laitiers'), ('Viandes');
INSERT INTO Categories_Recettes (Nom) VALUES ('Entrée'), ('Plat'), ('Dessert');
INSERT INTO Unites (Nom, ts) VALUES ('kg', NOW()), ('g', NOW()), ('l', NOW()), ('pièce', NOW());
