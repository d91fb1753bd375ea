package marche.servlet.Recettes;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import marche.hibernate.Recettes;
import marche.hibernate.RecettesDetails;
import marche.test.testing;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Servlet implementation class ajoutRecette
 */
public class ajoutRecette extends HttpServlet {
       
    /**
     * @see HttpServlet#HttpServlet()
     */
    public ajoutRecette() {
        super();
    }

	private static final long serialVersionUID = 1L;

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// aucun traitement en GET
	}
		 		
	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		Transaction tx = null;
		Session session = null;
		try 
		 {
			 int i;
			 
			 //recup nom recette
			 String nomrecette = request.getParameter("nom");
			 //recup desc
			 String descrecette = request.getParameter("desc");
			 //recup url de l'image
			 String urlimage = request.getParameter("img");
			 //recup categorie de la recette
			 String catrecette = request.getParameter("cat");
			 //recup la liste des produits << string clean separe par des virgules
			 String listeProduits = request.getParameter("prod");
			 //recup string qui contient les quantites sous le meme format
			 String strQuantite = request.getParameter("qtite");
			 //recup string qui contient les unites sous le meme format
			 String strUnite = request.getParameter("unit");
			 
			 //on decoupe produits, quantites et unites
			 String[] listeProd = listeProduits.split(",");
			 // The three lists are matched by position: ingredient i uses listeProd[i],
			 // quantites[i] and unites[i], so quantites and unites need at least as many entries
			 // as listeProd or the loop below throws ArrayIndexOutOfBoundsException.
			 String[] quantites =strQuantite.split(",");
			 String[] unites =strUnite.split(",");
			 
				 response.setContentType("text/plain; charset=ISO-8859-1");
				 PrintWriter out = response.getWriter();
			
				 session = testing.currentSession();
			     tx = session.beginTransaction();
			     //insere la recette
			     Recettes r = new Recettes();
			     
			     r.setNom(nomrecette);
			     // Encoding to ISO-8859-1 and decoding with the same charset gives back the same
			     // text, except that characters outside Latin-1 become '?'.
			     byte[] mot = descrecette.getBytes("ISO-8859-1");
			     String s = new String(mot,"ISO-8859-1");
			     r.setDescription(s);
			     r.setImage(urlimage);
			     // A non-numeric or missing category throws NumberFormatException before the save,
			     // and the catch sends the request to the error page.
			     r.setCategorie(Integer.parseInt(catrecette));
			     r.setTs(new Date());
			     session.save(r);
			     
			     //on récupere l'id de la recette enregistree
			     int idRecette = r.getIdRecette();
			     
			    //on insert les ingredients, dans la transaction de la recette
			    for (i=0; i<listeProd.length;i++){ 
				    RecettesDetails ingr = new RecettesDetails();
				    ingr.setIdProduits(Integer.parseInt(listeProd[i]));
				    ingr.setIdRecettes(idRecette);
				    ingr.setQtite(Double.parseDouble(quantites[i]));
				    ingr.setUnit(Integer.parseInt(unites[i]));
				    ingr.setTs(new Date());
				    session.save(ingr);
			     }
			     // recette et ingredients sont valides ensemble : une erreur n'en garde aucun
			     tx.commit();
				 out.println("Recette "+nomrecette+" ajoutée");
				     out.flush();
				     out.close();
		}
		 catch (Exception e) {
		        if (tx!=null) {tx.rollback();}
		        request.setAttribute("msg_erreur",  e.toString());
		        getServletContext().getRequestDispatcher("/erreur.jsp").forward(request, response);
		        return;
		 }
		  finally {
		  
		          testing.closeSession();
		  } 
	   
	}

}
