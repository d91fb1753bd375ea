// Script de la page : charge dans 'contenu' les formulaires que rendent les servlets, et leur envoie
// les saisies. Les servlets repondent en ISO-8859-1, que XMLHttpRequest lit dans l'en-tete de la reponse.

function valeur(id) {
	return document.getElementById(id).value;
}

// appelle une servlet (en POST s'il y a des donnees) et affiche sa reponse, puis appelle suite(xhr)
function envoyer(servlet, donnees, suite) {
	var xhr = new XMLHttpRequest();
	xhr.open(donnees == null ? "GET" : "POST", servlet);
	xhr.onload = function() {
		document.getElementById("contenu").innerHTML = xhr.responseText;
		if (suite)
			suite(xhr);
	};
	xhr.send(donnees == null || donnees instanceof FormData ? donnees : new URLSearchParams(donnees));
	return false;
}

function charger(url) {
	return envoyer(url, null);
}

// nom du fichier choisi dans le formulaire d'envoi d'image, ou vide
function nomImage() {
	var fichiers = document.getElementById("image").files;
	return fichiers.length > 0 ? fichiers[0].name : "";
}

function ajoutProduit() {
	return envoyer("ajoutProduit", {nom: valeur("nom"), desc: valeur("description"), img: nomImage(), cat: valeur("idCategorieProduit")});
}

function modif(id) {
	return charger("displayAjout?id=" + id);
}

function modifierProduit(id) {
	return envoyer("majProduit", {id: id, nom: valeur("nom"), desc: valeur("description"), img: nomImage(), cat: valeur("idCategorieProduit")});
}

function addIngredient() {
	document.getElementById("tabIngredients").insertAdjacentHTML("beforeend", document.getElementById("ingredient").outerHTML);
	return false;
}

// les valeurs des controles qui portent cet id dans le bloc, dans l'ordre, jointes par des virgules
function colonne(bloc, id) {
	return Array.from(bloc.querySelectorAll("[id=" + id + "]"), function(e) { return e.value; }).join(",");
}

function ajoutRecette() {
	var tab = document.getElementById("tabIngredients");
	return envoyer("ajoutRecette", {nom: valeur("nomRecette"), desc: valeur("descriptionRecette"), img: "", cat: valeur("idCategorieRecette"),
		prod: colonne(tab, "idIng"), qtite: colonne(tab, "units"), unit: colonne(tab, "idUnit")});
}

function ajoutTabProduit() {
	document.getElementById("tabs-2").insertAdjacentHTML("beforeend", "<div>" + document.getElementById("tabs-1").innerHTML + "</div>");
	return false;
}

// un produit par bloc (tabs-1 et ses copies dans tabs-2) hors "aucun" : 12 prix, -1 pour un mois non coche
function ajoutProducteur() {
	var blocs = [document.getElementById("tabs-1")].concat(Array.from(document.querySelectorAll("#tabs-2 > div")));
	var produits = [], prix = [];
	blocs.forEach(function(bloc) {
		var produit = bloc.querySelector("[id=listeProduits]").value;
		if (produit == "aucun")
			return;
		var cases = bloc.querySelectorAll("[id=checkmois]"), prixMois = bloc.querySelectorAll("[id=prixProd]"), p = [];
		for (var i = 0; i < cases.length; i++)
			p.push(cases[i].checked ? prixMois[i].value : -1);
		produits.push(produit);
		prix.push(p.join(","));
	});
	var adresse = valeur("adresseProducteur");
	geocoder(adresse, function(lat, lon) {
		envoyer("insertProducteur", {nom: valeur("nomProducteur"), adr: adresse, lat: lat, lon: lon,
			nbproduct: produits.length, products: produits.join(","), prix: prix.join(":")});
	});
	return false;
}

// importe le texte d'une recette ; la barre suit l'avancement que donne getRecette en GET
function importRecette() {
	var suivi = setInterval(function() {
		var xhr = new XMLHttpRequest();
		xhr.open("GET", "getRecette");
		xhr.onload = function() { document.getElementById("barre").style.width = xhr.responseText.trim(); };
		xhr.send();
	}, 200);
	return envoyer("getRecette", {url: valeur("urlRecette")}, function(xhr) {
		clearInterval(suivi);
		document.getElementById("contenu").innerText = xhr.responseText;
	});
}
