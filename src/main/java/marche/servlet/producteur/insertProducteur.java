package marche.servlet.producteur;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import marche.hibernate.ProducteurDetails;
import marche.hibernate.Production;
import marche.test.testing;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Servlet implementation class insertProducteur
 */
public class insertProducteur extends HttpServlet {
       
    /**
     * @see HttpServlet#HttpServlet()
     */
    public insertProducteur() {
        super();
    }
    private static final long serialVersionUID = 1L;

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// reroutée
	
		doPost(request, response);
		
	}
	
		 		
	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		Transaction tx = null;
		Session session = null;
		try 
		 {
			 //recuperation des paramètres
			 String nom = request.getParameter("nom");
			 String lon = request.getParameter("lon");
			 String lat = request.getParameter("lat");
			 String adr = request.getParameter("adr");
			 // nbproduit drives the loop below and is not checked against the list lengths:
			 // productList and prixList need at least nbproduit entries each.
			 int nbproduit =Integer.parseInt(request.getParameter("nbproduct"));
			 String products =request.getParameter("products");
			 String prix =request.getParameter("prix");
			  	  
			 response.setContentType("text/plain; charset=ISO-8859-1");
			 PrintWriter out = response.getWriter();
			
			 //Cree un tableau pour les produits
			 String[] productList = products.split(",");
			 //Cree un tableau pour la liste des prix
			 String[] prixList = prix.split(":");
			 
			 //session hibernate
			session = testing.currentSession();
			tx = session.beginTransaction();
			    	    

			//on insert ProducteurDetails
			ProducteurDetails prdDt = new ProducteurDetails();
			//constuire l'objet et l'inserer
			prdDt.setLat(Double.parseDouble(lat));
			// lat and lon must be numbers; a missing one fails before anything is saved.
			prdDt.setLon(Double.parseDouble(lon));
			prdDt.setNom(nom);
			prdDt.setAdresse(adr);
			session.save(prdDt);
			
			//on récupere l'id du producteur enregistre
			int idProd = prdDt.getIdProducteur();
			
			//on insert ensuite les produits, dans la transaction du producteur
			for (int d=0;d<nbproduit; d++){ 
				
			    Production p = new Production();
			    
			    //separer prixproduit
			    String[] c = prixList[d].split(",");
			    
			    //recuperer l'ID produits
			    p.setIdProduits(Integer.parseInt(productList[d]));
			    //recupere l'id producteur
			    p.setIdProducteur(idProd);
			    //ajoute les prix par mois
			    p.setMois1(Double.parseDouble(c[0]));
			    // Each product's price group must hold 12 numbers, or
			    // ArrayIndexOutOfBoundsException is thrown and nothing is saved.
			    p.setMois2(Double.parseDouble(c[1]));
			    p.setMois3(Double.parseDouble(c[2]));
			    p.setMois4(Double.parseDouble(c[3]));
			    p.setMois5(Double.parseDouble(c[4]));
			    p.setMois6(Double.parseDouble(c[5]));
			    p.setMois7(Double.parseDouble(c[6]));
			    p.setMois8(Double.parseDouble(c[7]));
			    p.setMois9(Double.parseDouble(c[8]));
			    p.setMois10(Double.parseDouble(c[9]));
			    p.setMois11(Double.parseDouble(c[10]));
			    p.setMois12(Double.parseDouble(c[11]));
	
			    session.save(p);
		     }
			// producteur et produits sont valides ensemble : une erreur n'en garde aucun
			tx.commit();
			 
			 out.println("Le producteur "+nom+" a correctement été ajouté");
			  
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
		          // This also runs when the error page is forwarded, after the forward returns.
		          testing.closeSession();
		  } 
	   
	}

}
