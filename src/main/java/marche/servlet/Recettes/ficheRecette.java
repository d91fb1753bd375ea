/*
 * Answers GET and POST alike with the plain-text line "En Cours..." written inside an otherwise
 * empty Hibernate transaction; any exception rolls the transaction back and forwards to
 * /erreur.jsp with the exception text in msg_erreur, and the session from testing is closed in
 * every case.
 */
package marche.servlet.Recettes;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import marche.test.testing;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Servlet implementation class ficheRecette
 */
public class ficheRecette extends HttpServlet {
       
    /**
     * @see HttpServlet#HttpServlet()
     */
    public ficheRecette() {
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
		try 
		 {
			 Session session = testing.currentSession();
			 tx = session.beginTransaction();
				  	  
				 response.setContentType("text/plain; charset=ISO-8859-1");
				 PrintWriter out = response.getWriter();
				 out.println("En Cours...");
				 // The transaction does no work, so committing only ends it; this happens before
				 // the writer is flushed and closed.
				 tx.commit();
				 
				  out.flush();
				  out.close();
		}
		 catch (Exception e) {
		        // tx stays null when the failure comes before beginTransaction, so the check
		        // avoids a NullPointerException on that path.
		        if (tx!=null) {tx.rollback();}
		        request.setAttribute("msg_erreur",  e.toString());
		        getServletContext().getRequestDispatcher("/erreur.jsp").forward(request, response);
		        return;
		 }
		  finally {
		  
		          // Runs after the forward as well, so the session is closed on both the normal
		          // and the error path.
		          testing.closeSession();
		  } 
	   
	}

}
