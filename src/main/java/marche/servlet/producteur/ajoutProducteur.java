/*
 * Writes, under a text/plain content type, an HTML fragment for entering a producer: name and
 * address inputs, then a tab block whose first tab holds a product dropdown and one
 * checkbox-plus-price row per month. Products are read sorted by Nom and months in the order the
 * query returns them, inside a transaction that saves nothing and is committed once the markup is
 * written. Any exception rolls back and forwards to /erreur.jsp with the exception text in
 * msg_erreur, and the session is closed in finally.
 */
package marche.servlet.producteur;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import marche.hibernate.Mois;
import marche.hibernate.Produits;
import marche.test.testing;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Servlet implementation class ajoutProducteur
 */
public class ajoutProducteur extends HttpServlet {
       
    /**
     * @see HttpServlet#HttpServlet()
     */
    public ajoutProducteur() {
        super();
    }
    private static final long serialVersionUID = 1L;

	/**
	 * Replaces &, <, >, " and ' with entities so product and month names cannot break the
	 * generated tags or attribute values; a null value becomes the text "null". Example: O'Neil &
	 * Co becomes O&#39;Neil &amp; Co.
	 */
	private static String escapeHtml(Object value) {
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
				 response.setContentType("text/plain; charset=ISO-8859-1");
				 PrintWriter out = response.getWriter();
				 
				 session = testing.currentSession();
			     tx = session.beginTransaction();
			     //récupere les produits un à un
				 //recupere les mois un à un
				 Iterator i = null;
				 Query qry1 = session.createQuery("from "+"Produits"+" order by "+"Nom");
				 Produits prd = null;
				 Query qry2 = session.createQuery("from "+"Mois");
				 Mois mo = null;
				     
				 out.println("Enregistrement d'un producteur");
				 out.println("<TABLE BORDER=0>" +
						 "<TR><TD>Nom</TD>" +
						 "<TD><INPUT type=text id=\"nomProducteur\" name=\"nom\"></TD></TR>");
				 out.println("<TR><TD>Adresse</TD>" +
						 "<TD><INPUT type=text id=\"adresseProducteur\" size=\"50\" name=\"adresseProducteur\"></TD></TR>" +
						 "<tr><td>Production</td><td>");
				 out.println("<div id=\"tabs\">" +
						 "<ul>" +
						 "<li><a href=\"#tabs-1\">Ajout Produit</a>" +
						 "<span class=\"ui-icon ui-icon-close\">Remove Tab</span></li>");
				 out.println("<li><a href=\"#tabs-2\" onclick=\"ajoutTabProduit()\">+</a></li>" +
						 "</ul>");
				 out.println("<div id=\"tabs-1\">");
				out.println("<table>" +
						"<tr><td>" +
						"<tr><td>Produit</td><td>" +
						"<SELECT id=\"listeProduits\">");
				 // Leading choice whose value is the literal aucun rather than a product id, so
				 // the dropdown starts with no product selected.
				 out.println("<OPTION VALUE=\"aucun\">aucun</OPTION>");
				 for (i=qry1.iterate();i.hasNext();) {
					 prd = (Produits) i.next();
					 out.println("<OPTION VALUE=\""+prd.getIdProduits()+"\">" +
					 		""+escapeHtml(prd.getNom())+"</OPTION>");}
				 //pour chaque produit le prix production par mois
				 out.println("</SELECT></td></tr>" +
						 "<tr><td>Mois de production</td><td><table>");
				 // j numbers the months by their position in the query result, starting at 1, not
				 // by any Mois field: the third row returned gets VALUE="3".
				 int j = 0;
				 for (i=qry2.iterate();i.hasNext();) {
					 mo = (Mois) i.next();
					 j++;
					 out.println("<tr><td><INPUT TYPE=CHECKBOX id='checkmois' VALUE=\""+j+"\">" +
					 		""+escapeHtml(mo.getNom())+"</td><td>" +
					 				"&nbsp &nbsp  Prix : <INPUT type=text id=\"prixProd\" style=\"width:60px;\" > &nbsp E/kg" +
					 				"</td></tr>"); }
				 out.println("</table></td></tr></table></div>" +
				 		"<div id=\"tabs-2\"><p></p></div></tr></td></div>" +
						 "</TABLE>");
				 out.println("<a href='#' onclick=\"ajoutProducteur()\">Soumettre</a>");
						 
				 // Nothing is saved here, so the commit only closes the transaction after all the
				 // queries have been iterated.
				 tx.commit();
				 
				 out.flush();
				 out.close();
		}
		 catch (Exception e) {
		        // tx is null if the failure happened before beginTransaction, for instance in
		        // getWriter or currentSession, so rollback is skipped then.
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
