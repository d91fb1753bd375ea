/*
 * Answers GET and POST alike with a JSON list of products that are available in a given month near
 * a point, ranked by how close their producers are. It reads lat, lon, precision and mois from the
 * request, with defaults, then queries five successively wider boxes around the point. Each box
 * keeps only products not already found in a narrower box, together with their producer and that
 * month's price. Each kept entry then gets its producer's name and position from a second query.
 * All queries run in one transaction on the session from testing, which is committed after the
 * output is written and rolled back on error.
 */
package marche.com;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import marche.hibernate.ProducteurDetails;
import marche.hibernate.Production;
import marche.test.testing;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONArray;
import org.json.JSONObject;

public class getTopProduits extends HttpServlet {
	private static final long serialVersionUID = 1L;
	
    public getTopProduits() {
        super();
    }
    
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        Transaction tx = null;
        
		try {
			
			//get request
			String lat = request.getParameter("lat");
			// Missing or empty lat, lon and precision fall back to fixed defaults. They stay
			// strings and are parsed with Double.parseDouble each time they are used, so a
			// non-numeric value throws NumberFormatException, which the catch turns into the error
			// page.
			if(lat==null || lat.length()==0)
				lat="47.469472";
			String lon = request.getParameter("lon");
			if(lon==null || lon.length()==0)
				lon="-0.548029";
			String precision = request.getParameter("precision");
			if(precision==null || precision.length()==0)
				precision="10";
			
			String mois_str = request.getParameter("mois");
			int mois;
			// months are numbered 1..12 (mois1..mois12), Calendar.MONTH is 0-based
			if(mois_str==null || mois_str.length()==0)
				mois=Calendar.getInstance().get(Calendar.MONTH)+1;
			else
				mois=Integer.parseInt(mois_str);
			
			//open database
			Session session = testing.currentSession();
			tx = session.beginTransaction();
			
			response.setContentType("text/plain; charset=ISO-8859-1");
			PrintWriter out = response.getWriter();
			
			// These three lists run in parallel: the outer index is the ring and the inner index
			// is one kept entry. The same pair of indices gives that entry's product id, producer
			// id and price.
			ArrayList<ArrayList<Integer>> produits_bk = new ArrayList<ArrayList<Integer>>();
			ArrayList<ArrayList<Integer>> producteurs_bk = new ArrayList<ArrayList<Integer>>();
			ArrayList<ArrayList<Double>> prix_bk = new ArrayList<ArrayList<Double>>();
			
			double R=6371.;
			// precision is a multiplier of 100 km, so the default 10 gives a first radius of 1000
			// km. Adding the same step after each ring makes the five rings 1000, 2000, 3000, 4000
			// and 5000 km.
			double d=100.0*Double.parseDouble(precision);
			// five successively wider search areas; products already found in a narrower area are skipped
			for(int z=1; z<6; z++){
				// Kilometres over earth radius gives radians, turned into degrees like the
				// coordinates; 1000 km is about 9 degrees either way of the point.
				double angular_distance = Math.toDegrees(d/R);
				
				//geolocalisation
			    double lat_min = Double.parseDouble(lat)-angular_distance;
			    // The same degree offset is applied to latitude and longitude, so the search area
			    // is a box in degrees, not a circle.
			    double lat_max = Double.parseDouble(lat)+angular_distance;
			    double lon_min = Double.parseDouble(lon)-angular_distance;
			    double lon_max = Double.parseDouble(lon)+angular_distance;
			    
			    //global query
				Query query = session.createQuery("select pr from ProducteurDetails as p, Production as pr where p.idProducteur=pr.idProducteur and "+
						"lat>'"+lat_min+"' and lat<'"+lat_max+"' and lon>'"+lon_min+"' and lon<'"+lon_max+"' and pr.mois"+Integer.toString(mois)+">'-1'");
				// The query joins producers inside the box with their production rows. It keeps
				// only rows whose column for the chosen month, named by appending the number to
				// mois, compares greater than -1.
				if(query!=null){
					ArrayList<Integer> produits_bk_buffer = new ArrayList<Integer>();
					ArrayList<Integer> producteurs_bk_buffer = new ArrayList<Integer>();
					ArrayList<Double> prix_bk_buffer = new ArrayList<Double>();
						
					Iterator iterator = query.iterate();
					while (iterator.hasNext()){
						Production production = (Production) iterator.next();
						
						//check exclusions
						boolean exclus=false;
						// A product id seen in any narrower ring, or earlier in this ring,
						// excludes the row. Each product is therefore listed once, with the
						// producer and price of the first row met in the nearest ring that has it.
						for(int i=0; i<produits_bk.size(); i++){
							for(int j=0; j<produits_bk.get(i).size(); j++){
								if(new Integer(production.getIdProduits()).compareTo(produits_bk.get(i).get(j))==0)
									exclus=true;
							}
						}
						
						for(int j=0; j<produits_bk_buffer.size(); j++){
							if(new Integer(production.getIdProduits()).compareTo(produits_bk_buffer.get(j))==0)
								exclus=true;
						}
						
						if(!exclus){
							produits_bk_buffer.add(new Integer(production.getIdProduits()));
							producteurs_bk_buffer.add(new Integer(production.getIdProducteur()));
							
							// The switch reads the same month column the query filtered on, and
							// that value becomes the entry's price.
							switch(mois){
							case 1:
								prix_bk_buffer.add(new Double(production.getMois1()));
								break;
							case 2:
								prix_bk_buffer.add(new Double(production.getMois2()));
								break;
							case 3:
								prix_bk_buffer.add(new Double(production.getMois3()));
								break;
							case 4:
								prix_bk_buffer.add(new Double(production.getMois4()));
								break;
							case 5:
								prix_bk_buffer.add(new Double(production.getMois5()));
								break;
							case 6:
								prix_bk_buffer.add(new Double(production.getMois6()));
								break;
							case 7:
								prix_bk_buffer.add(new Double(production.getMois7()));
								break;
							case 8:
								prix_bk_buffer.add(new Double(production.getMois8()));
								break;
							case 9:
								prix_bk_buffer.add(new Double(production.getMois9()));
								break;
							case 10:
								prix_bk_buffer.add(new Double(production.getMois10()));
								break;
							case 11:
								prix_bk_buffer.add(new Double(production.getMois11()));
								break;
							case 12:
								prix_bk_buffer.add(new Double(production.getMois12()));
								break;
							}
						}
					}
					
					// Each ring's buffers are added even when empty, so the outer size equals the
					// number of rings run.
					produits_bk.add(produits_bk_buffer);
					producteurs_bk.add(producteurs_bk_buffer);
					prix_bk.add(prix_bk_buffer);
				}
				d+=100.0*Double.parseDouble(precision);
			}
			
			JSONObject jsonResponse = new JSONObject();
			JSONArray json = new JSONArray();
			for(int i=0; i<produits_bk.size(); i++){
				for(int j=0; j<produits_bk.get(i).size(); j++){
					Integer id_producteur = producteurs_bk.get(i).get(j);
					Integer id_produit = produits_bk.get(i).get(j);
					// The note ranks entries by ring. With five rings, products from the nearest
					// ring get 5 and those first found in the outermost get 1.
					Integer note = produits_bk.size()-i;
					Double prix = prix_bk.get(i).get(j);
		
					// One extra query per kept entry fetches the producer's row, and each matching
					// row adds one JSON object.
					Query query = session.createQuery("from ProducteurDetails where idProducteur='"+id_producteur+"'");
					Iterator iterator = query.iterate();
					
					while (iterator.hasNext()){
						JSONObject jsonObject = new JSONObject();
						ProducteurDetails producteur = (ProducteurDetails) iterator.next();
						
							jsonObject.put("id", id_produit);
							jsonObject.put("note", note);
							jsonObject.put("producteur", producteur.getNom());
							jsonObject.put("lat", producteur.getLat());
							jsonObject.put("lon", producteur.getLon());
							jsonObject.put("prix", prix);
						
						json.put(jsonObject);
					}
				}
			}

			jsonResponse.put("produits", json);
			
			// The JSON is printed with two-space indentation before the commit; flush and close
			// happen only on success.
			out.print(jsonResponse.toString(2));
	        tx.commit();
			out.flush();
			out.close();
		} catch (Exception e) {
			// Any exception, including a parse error, rolls back the transaction if one was begun.
			// It then forwards to /erreur.jsp with the exception text in the msg_erreur attribute.
			if (tx != null)
				tx.rollback();
			request.setAttribute("msg_erreur", e.toString());
			this.getServletContext().getRequestDispatcher("/erreur.jsp")
					.forward(request, response);
		}
		finally {
			// The shared session is closed on both the success and the error path.
			testing.closeSession();
		}
	}
}
