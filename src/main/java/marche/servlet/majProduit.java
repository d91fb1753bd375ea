/*
 * Updates an existing product from the POSTed id, name, description, image and category, then
 * answers "Produit <nom> Modifié" in plain text. All changes happen in one transaction on the
 * session from testing.currentSession(). Any failure rolls back and forwards to erreur.jsp, and
 * the session is closed in finally.
 */
package marche.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import marche.hibernate.Produits;
import marche.test.testing;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Servlet implementation class majProduit
 */
public class majProduit extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request,
	 *      HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
		Transaction tx = null;
		try {

			int id=Integer.parseInt(request.getParameter("id"));
			String nom=request.getParameter("nom");

			String desc=request.getParameter("desc");
			String img=request.getParameter("img");
			String cat=request.getParameter("cat");

			response.setContentType("text/plain; charset=ISO-8859-1");
			PrintWriter out = response.getWriter();
			Session session=testing.currentSession();
			tx = session.beginTransaction();
			// load does not query immediately; an id with no row fails when setNom first touches
			// the object, before anything has changed.
			Produits prod=(Produits) session.load(Produits.class,new Integer(id));
			prod.setNom(nom);
			prod.setDescription(desc);
			// cat must be numeric; a bad value throws after name and description were set, and the
			// rollback discards them.
			prod.setIdCategorie(Integer.parseInt(cat));
			// An empty img keeps the stored image, so the form can leave it blank; a missing img
			// parameter is null and throws here.
			if (img.length()>0)
				prod.setImage(img);
			// The timestamp is refreshed on every update.
			prod.setTs(new Date());
			session.save(prod);
			out.println("Produit "+nom+" Modifié");
			tx.commit();
			out.flush();
			out.close();
		} catch (Exception e) {
			if (tx!=null)
				tx.rollback();
			request.setAttribute("msg_erreur", e.toString());
			getServletContext().getRequestDispatcher("/erreur.jsp").forward(request, response);
		}
		finally {
			testing.closeSession();
		}
	}
}
