/*
 * Builds an HTML fragment for the product add or edit form and sends it as text/plain. An id of 0
 * yields an empty add form with a category list; any other id loads that product and pre-fills
 * name, description, category and image. Both paths read CategoriesProduits inside one transaction
 * on testing.currentSession(). Errors roll back and forward to erreur.jsp, and the session is
 * closed in finally.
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
 * Servlet implementation class displayAjout
 */
public class displayAjout extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/**
	 * GET is handled exactly like POST, so the form can be fetched by either method.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request,response);
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request,
	 *      HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest request,
						  HttpServletResponse response) throws ServletException, IOException {
		Transaction tx = null;
		try {
			response.setContentType("text/plain; charset=ISO-8859-1");
			PrintWriter out = response.getWriter();

			// id 0 : formulaire d'ajout, sinon formulaire de modification du produit
			int id=Integer.parseInt(request.getParameter("id"));
			// A missing or non-numeric id throws NumberFormatException before any session is
			// opened, so tx is still null and the catch skips the rollback.
			if (id==0){
				Session session=testing.currentSession();
				tx = session.beginTransaction();
				Query query=session.createQuery("from CategoriesProduits");

				// The inputs carry ids but there is no enclosing FORM; submission goes through the
				// ajoutProduit() call in the link written below.
				out.println("Enregistrement d'un produit<TABLE BORDER=0><TR><TD>Nom</TD><TD><INPUT type=text id=\"nom\" name=\"nom\"></TD></TR>"+
						"<TR><TD>Description</TD><TD><TEXTAREA rows=\"10\" cols=\"50\" id=\"description\"></TEXTAREA></TD></TR>");

				out.println("<tr><td>Catégorie : </td><td><SELECT id=\"idCategorieProduit\">");
				// One OPTION per category row, in query order; the value is the category id and
				// the label is written as stored.
				Iterator ite=query.iterate();
				while (ite.hasNext()){
					CategoriesProduits enr=(CategoriesProduits) ite.next();
					out.println("<OPTION VALUE=\""+enr.getId()+"\">"+enr.getLabel()+"</OPTION>");
				}
				out.println("</select></td></tr></table>");
				out.println("<a href='#' onclick=\"ajoutProduit()\">Soumettre</a>");


				tx.commit();
				testing.closeSession();
				out.flush();
				out.close();

			}
			else{
				Session session=testing.currentSession();
				tx = session.beginTransaction();
				// id is an int, so the query text holds only digits; if no product has this id the
				// loop body never runs and only the Modifier link is written.
				Query query=session.createQuery("from Produits where IdProduits="+id);
				Iterator ite=query.iterate();
				while (ite.hasNext()){
					Produits enr=(Produits) ite.next();
					// Name and description pass through formulaireAjoutRecette.escapeHtml because
					// they are placed inside an attribute value and a TEXTAREA.
					out.println("Modification d'un produit"+
							"<TABLE BORDER=0><TR><TD>Nom</TD><TD><INPUT type=text id=\"nom\" name=\"nom\" value=\""+formulaireAjoutRecette.escapeHtml(enr.getNom())+"\"></TD></TR>"+
					"<TR><TD>Description</TD><TD><TEXTAREA rows=\"10\" cols=\"50\" id=\"description\" >"+formulaireAjoutRecette.escapeHtml(enr.getDescription())+"</TEXTAREA></TD></TR>");
					// The category query is rebuilt inside the product loop by reusing the query
					// variable; the outer iterator ite was already taken, so replacing query does
					// not affect it.
					query=session.createQuery("from CategoriesProduits");
					out.println("<tr><td>Catégorie : </td><td><SELECT id=\"idCategorieProduit\">");
					Iterator catego=query.iterate();
					while (catego.hasNext()){
						CategoriesProduits cat=(CategoriesProduits) catego.next();
						// The option whose id equals the product's category is marked SELECTED, so
						// the form opens on the current category; a product in category 3 gets
						// SELECTED on the option with VALUE 3.
						if (cat.getId() == enr.getIdCategorie()){
							out.println("<OPTION SELECTED VALUE=\""+cat.getId()+"\">"+cat.getLabel()+"</OPTION>");
						}
						else
							out.println("<OPTION VALUE=\""+cat.getId()+"\">"+cat.getLabel()+"</OPTION>");
					}
					// The image name is shown as text and also used as a path under
					// imagesProduits/, with ALT text shown when the file is absent.
					out.println("</select></td></tr><tr><td>Image associée : </td><td>"+formulaireAjoutRecette.escapeHtml(enr.getImage())+"</td></tr>");
					out.println("<tr><td></td><td><IMG SRC=\"imagesProduits/"+formulaireAjoutRecette.escapeHtml(enr.getImage())+"\" ALT=\"Image absente\">  </td></tr></TABLE>");

				}
				// The id is embedded in the link so that modifierProduit receives the product
				// being edited.
				out.println("<a href='#' onclick=\"modifierProduit('"+id+"')\">Modifier</a>");
				tx.commit();
				out.flush();
				out.close();
			}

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
