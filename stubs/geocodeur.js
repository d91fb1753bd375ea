/*
 * Stand-in du geocodeur d'un service de cartes, qu'aucune machine d'ici ne peut joindre :
 * il demande a l'utilisateur la latitude et la longitude de l'adresse, puis les passe a suite.
 * La commande de lancement du README le sert a la page (stubs/ est une base de ressources de Jetty).
 */
function geocoder(adresse, suite) {
	var lat = prompt("Latitude de : " + adresse);
	var lon = prompt("Longitude de : " + adresse);
	suite(lat, lon);
}
