/*
 * Sends a client, in one JSON object, the products, recipes, recipe details and units whose ts
 * column is later than the ts the client supplies. Every production link and every producer is
 * sent along with them, plus the server time to use as ts on the next call. One transaction on the
 * session from testing covers all six queries. The transaction is committed after the output is
 * written; on any exception it is rolled back and the request is forwarded to the error page. The
 * session is closed in every case.
 */
package marche.com;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import marche.hibernate.ProducteurDetails;
import marche.hibernate.Production;
import marche.hibernate.Produits;
import marche.hibernate.Recettes;
import marche.hibernate.RecettesDetails;
import marche.hibernate.Unites;
import marche.test.testing;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONArray;
import org.json.JSONObject;

public class updateBDD extends HttpServlet {
	private static final long serialVersionUID = 1L;
	
    public updateBDD() {
        super();
    }
		
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        Transaction tx = null;
        
		try {
			// This default applies when ts is missing or empty.
			String ts="0000-00-00 00:00:00";
			String ts_str=request.getParameter("ts");
			if (ts_str!=null&&ts_str.length()>0) 
				ts=ts_str;
			
			response.setContentType("text/plain; charset=ISO-8859-1");
			PrintWriter out = response.getWriter();
			
			// Server time taken before the reads; the client sends it back as ts next time, so
			// rows written while this request reads are sent then rather than skipped.
			Timestamp ts_now = new java.sql.Timestamp(System.currentTimeMillis());
			
			Session session = testing.currentSession();
			tx = session.beginTransaction();
			
			JSONObject jsonResponse = new JSONObject();
			
			//GET produits
			Query query1 = session.createQuery("from Produits where ts>:ts");
			// ts is bound as a string and compared with the table's ts column. Only rows changed
			// after the client's last call come back, and the same binding is repeated for
			// recipes, recipe details and units.
			query1.setString("ts", ts);
			JSONArray produits = new JSONArray();
		
			Iterator iterator1 = query1.iterate();
			while (iterator1.hasNext()){
				Produits produit = (Produits) iterator1.next();
				
				JSONObject jsonObjectProduits = new JSONObject();
				
				jsonObjectProduits.put("nom", produit.getNom());
				jsonObjectProduits.put("Description", produit.getDescription());
				jsonObjectProduits.put("id", produit.getIdProduits());
				jsonObjectProduits.put("idCat", produit.getIdCategorie());
				jsonObjectProduits.put("img", produit.getImage());
				
				produits.put(jsonObjectProduits);
			}
			jsonResponse.put("produits", produits);

			//GET recettes
			Query query0 = session.createQuery("from Recettes where ts>:ts");
			query0.setString("ts", ts);
			JSONArray recettes = new JSONArray();
		
			Iterator iterator0 = query0.iterate();
			while (iterator0.hasNext()){
				Recettes recette = (Recettes) iterator0.next();
				
				JSONObject jsonRecettes = new JSONObject();
				
				// Key names and their casing differ between arrays, for example Description, Nom
				// and IdRecettes, and clients must read these exact names.
				jsonRecettes.put("nom", recette.getNom());
				jsonRecettes.put("Description", recette.getDescription());
				jsonRecettes.put("id", recette.getIdRecette());
				jsonRecettes.put("idCat", recette.getCategorie());
				jsonRecettes.put("img", recette.getImage());
				
				recettes.put(jsonRecettes);
			}
			jsonResponse.put("recettes", recettes);
			
			//GET recettesDetails
			Query query2 = session.createQuery("from RecettesDetails where ts>:ts");
			query2.setString("ts", ts);
			JSONArray recettesDetails = new JSONArray();
		
			Iterator iterator2 = query2.iterate();
			while (iterator2.hasNext()){
				RecettesDetails recettesDetail = (RecettesDetails) iterator2.next();
				
				JSONObject jsonObjectRDetails = new JSONObject();
				
				jsonObjectRDetails.put("IdRecettes", recettesDetail.getIdRecettes());
				jsonObjectRDetails.put("IdProduits", recettesDetail.getIdProduits());
				jsonObjectRDetails.put("unit", recettesDetail.getUnit());
				jsonObjectRDetails.put("qtite", recettesDetail.getQtite());
				
				recettesDetails.put(jsonObjectRDetails);
			}
			jsonResponse.put("recettesDetails", recettesDetails);
			
			//GET unites
			Query query3 = session.createQuery("from Unites where ts>:ts");
			query3.setString("ts", ts);
			JSONArray uniteList = new JSONArray();
		
			Iterator iterator3 = query3.iterate();
			while (iterator3.hasNext()){
				Unites unite = (Unites) iterator3.next();
				
				JSONObject jsonObjectUnites = new JSONObject();
				
				jsonObjectUnites.put("id", unite.getIdUnite());
				jsonObjectUnites.put("Nom", unite.getNom());
				
				uniteList.put(jsonObjectUnites);
			}
			jsonResponse.put("unites", uniteList);
			
			//GET production
			Query query4 = session.createQuery("from Production");
			JSONArray productionList = new JSONArray();
		
			Iterator iterator4 = query4.iterate();
			while (iterator4.hasNext()){
				Production production = (Production) iterator4.next();
				
				JSONObject prodObj = new JSONObject();
				prodObj.put("IdProducteur", production.getIdProducteur());
				prodObj.put("IdProduits", production.getIdProduits());
				
				productionList.put(prodObj);
			}
			jsonResponse.put("production", productionList);
			
			//GET ProducteurDetails
		    Query query = session.createQuery("from ProducteurDetails");
			JSONArray json = new JSONArray();
		
			Iterator iterator = query.iterate();
			while (iterator.hasNext()){
				ProducteurDetails producteur = (ProducteurDetails) iterator.next();
				
				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put("id", producteur.getIdProducteur());
				jsonObject.put("lat", producteur.getLat());
				jsonObject.put("lon", producteur.getLon());
				jsonObject.put("nom", producteur.getNom());
				jsonObject.put("adresse", producteur.getAdresse());
				
				json.put(jsonObject);
			}
			jsonResponse.put("producteurs", json);
			
			
			// Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss followed by fractional
			// seconds. That string is what the client sends back as ts.
			jsonResponse.put("ts", ts_now.toString());
			
			out.print(jsonResponse.toString(2));
			
			// The commit comes after the response body has been printed, so a failing commit still
			// reaches the catch and the error page.
			tx.commit();
			
			out.flush();
			out.close();
		} catch (Exception e) {
			if (tx != null)
				tx.rollback();
			request.setAttribute("msg_erreur", e.toString());
			this.getServletContext().getRequestDispatcher("/erreur.jsp")
					.forward(request, response);
		}
		finally {
			// The session is released whether the request succeeded or failed.
			testing.closeSession();
		}
	}
}
