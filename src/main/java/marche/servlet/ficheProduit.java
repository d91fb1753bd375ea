/*
 * Writes an HTML sheet for the product whose id is POSTed: a name heading, its image, description,
 * category label and a Modifier link. It reads through testing.currentSession() inside one
 * transaction, commits, and closes the session in finally. On any exception it rolls back and
 * forwards to erreur.jsp with the message.
 */
package marche.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import marche.hibernate.CategoriesProduits;
import marche.hibernate.Produits;
import marche.servlet.Recettes.formulaireAjoutRecette;
import marche.test.testing;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Servlet implementation class ficheProduit
 */
public class ficheProduit extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * GET returns an empty response.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request,
	 *      HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
		Transaction tx = null;
		try {
			Session session=testing.currentSession();
			tx = session.beginTransaction();
			response.setContentType("text/plain; charset=ISO-8859-1");
			PrintWriter out = response.getWriter();
			// Both id and mois must parse as integers; a missing or malformed value throws
			// NumberFormatException and ends on the error page.
			int id=Integer.parseInt(request.getParameter("id"));
			int month=Integer.parseInt(request.getParameter("mois"))+1;

			// Concatenating an int keeps the query to digits; if no product matches, the loop does
			// not run and the response body is empty.
			Query query=session.createQuery("from Produits where IdProduits="+id);


			Iterator ite=query.iterate();
			while (ite.hasNext()){
				Produits pro=(Produits) ite.next();
				out.println("<h3>"+formulaireAjoutRecette.escapeHtml(pro.getNom())+"</h3>");
				out.println("<image>"+formulaireAjoutRecette.escapeHtml(pro.getNom())+"</h3>");

				out.println("<IMG SRC=\"imagesProduits/"+formulaireAjoutRecette.escapeHtml(pro.getImage())+"\" ALT=\"Image absente\" width=200 height=200>");

				out.println("<p>"+formulaireAjoutRecette.escapeHtml(pro.getDescription())+"</p>");
				// session.load returns a reference without checking that the row exists; if the
				// category id has no row, the failure surfaces when getLabel is called, which
				// leads to rollback and the error page.
				CategoriesProduits categ=(CategoriesProduits) session.load(CategoriesProduits.class,new Integer(pro.getIdCategorie()));
				out.println("<p>Catégorie : "+categ.getLabel()+"</p>");
				// The link passes the product id to the client-side modif function.
				out.println("<a href=\"#\" onclick=\"modif('"+pro.getIdProduits()+"')\">Modifier</a>");


			}
			tx.commit();
			out.flush();
			out.close();
		} catch (Exception e) {
			if (tx!=null)
				tx.rollback();
			request.setAttribute("msg_erreur", e.toString());
			getServletContext().getRequestDispatcher("/erreur.jsp").forward(
					request, response);
		}
		finally {
			testing.closeSession();
		}
	}
}
