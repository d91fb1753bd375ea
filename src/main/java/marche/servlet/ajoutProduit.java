/*
 * Adds a product from POSTed form fields unless a product matching the name already exists, and
 * answers in plain text. It takes the shared session from testing, checks the name and saves a new
 * Produits in the same transaction, then commits. The session is closed in finally whatever the
 * outcome, and any exception rolls back and forwards to erreur.jsp with the exception text.
 */
package marche.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import marche.hibernate.Produits;
import marche.test.testing;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Servlet implementation class ajoutProduit
 */
public class ajoutProduit extends HttpServlet {

	private static final long serialVersionUID = 1L;
	/**
	 * GET requests get an empty response; only POST adds a product.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request,
	 *      HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest request,
						  HttpServletResponse response) throws ServletException, IOException {
		Transaction tx = null;
		try {
			String nom=request.getParameter("nom");

			String desc=request.getParameter("desc");
			String img=request.getParameter("img");
			String cat=request.getParameter("cat");

			response.setContentType("text/plain; charset=ISO-8859-1");
			PrintWriter out = response.getWriter();
			Session session=testing.currentSession();
			tx = session.beginTransaction();
                 // Backslash is escaped before % and _ so that the backslashes added for them are
                 // not doubled: a name "a_b" becomes "a\_b", meant to match itself rather than any
                 // character in place of _. A missing nom parameter throws here and ends in the
                 // catch.
                 List result=session.createQuery("from Produits where Nom like :nom").setString("nom", nom.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")).list();
			if (result.size()==0){
			Produits prod=new Produits();
				prod.setNom(nom);
				prod.setDescription(desc);
				prod.setImage(img);
				prod.setTs(new Date());
			// cat must parse as an integer; a missing or non-numeric value throws before save, so
			// nothing is stored.
			prod.setIdCategorie(Integer.parseInt(cat));
			session.save(prod);
			out.println("Produit "+nom+" ajouté");}
			else
				out.println("Produit déjà existant");
			// Commit runs on both branches; when the product already existed it only closes a
			// transaction that changed nothing.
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
