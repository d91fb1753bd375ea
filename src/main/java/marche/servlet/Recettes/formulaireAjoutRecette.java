package marche.servlet.Recettes;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import marche.hibernate.CategoriesRecettes;
import marche.hibernate.Produits;
import marche.hibernate.Unites;
import marche.test.testing;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Servlet implementation class formulaireAjoutRecette
 */
public class formulaireAjoutRecette extends HttpServlet {
       
    /**
     * @see HttpServlet#HttpServlet()
     */
    public formulaireAjoutRecette() {
        super();
    }
    private static final long serialVersionUID = 1L;

	/**
	 * Escapes the five HTML-sensitive characters so that names read from the database cannot break
	 * the markup. A null value turns into the text "null" through String.valueOf. Example: Tom &
	 * "Jo" becomes Tom &amp; &quot;Jo&quot;.
	 */
	public static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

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
				 // The reply is declared as plain text but holds HTML fragments, which the calling
				 // page inserts into its own document.
				 response.setContentType("text/plain; charset=ISO-8859-1");
				 PrintWriter out = response.getWriter();
				 
				 session = testing.currentSession();
			     tx = session.beginTransaction();
			     //récupere les produits un à un
				 //recupere les unités de mesure un à un
				 Iterator i = null;
				 // All three queries are built before any output, but they are iterated inside
				 // this single transaction while the HTML is written.
				 Query qry1 = session.createQuery("from "+"Produits"+" order by "+"Nom");
				 Produits prd = null;
				 Query qry2 = session.createQuery("from "+"Unites");
				 Unites unt = null;
				 //recupere les catégories de recette un à un
				 Query qry3 = session.createQuery("from "+"CategoriesRecettes");
				 CategoriesRecettes cr = null;
			     
				 out.println("Enregistrement d'une recette" +
						 "<TABLE BORDER=0>" +
						 "<TR><TD>Nom</TD>" +
						 "<TD><INPUT type=text id=\"nomRecette\" name=\"nom\"></TD></TR>");
				 //liste des ingredients avec quantité et unité
				 //via div et le fonctions associées en javascript
				 out.println("<tr><td><a href = \"#\" onclick=\"addIngredient()\">Ajouter un ingrédient</a></td><td>" +
				 		"<div id=\"tabIngredients\">");
				// This block is one ingredient row. Client script is expected to copy it through
				// addIngredient(), which is why the controls have ids but no names.
				out.println("<div id=\"ingredient\">");
				out.println("<SELECT id=\"idIng\">");
				 for (i=qry1.iterate();i.hasNext();) {
					 prd = (Produits) i.next();
					 // Ids are written without escaping because they come from numeric getters.
					 // Names go through escapeHtml.
					 out.println("<OPTION VALUE=\""+prd.getIdProduits()+"\">" +
					 		""+escapeHtml(prd.getNom())+"</OPTION>");}
				 out.println("</select>");
				
				out.println("<INPUT type=text id=\"units\" name=\"units\" value=\"\">");
				out.println("<SELECT id=\"idUnit\">");
				 for (i=qry2.iterate();i.hasNext();) {
					 unt = (Unites) i.next();
					 out.println("<OPTION VALUE=\""+unt.getIdUnite()+"\">" +
						 		""+escapeHtml(unt.getNom())+"</OPTION>");}
				 out.println("</select>");
				 out.println("</div></div>" +
				 		"</td></tr>");
				//liste des categories de recette
				 out.println("<tr><td>Catégorie : </td><td><SELECT id=\"idCategorieRecette\">");
				 for (i=qry3.iterate();i.hasNext();) {
					 cr = (CategoriesRecettes) i.next();
					 out.println("<OPTION VALUE=\""+cr.getIdCatRecette()+"\">" +
					 		""+escapeHtml(cr.getNom())+"</OPTION>");}
				out.println("</select></td></tr>" +
				 		"<TR><TD>Description</TD>" +
				 		"<TD><TEXTAREA rows=\"6\" cols=\"50\" id=\"descriptionRecette\" ></TEXTAREA></TD></TR>");
				out.println("<tr><td><a href='#' onclick=\"ajoutRecette()\">Soumettre</a></td>" +
				 		"</tr></table>");
				 // Only reads happened here, so the commit writes nothing and just ends the
				 // transaction.
				 tx.commit();
				 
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
