package marche.servlet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import marche.test.testing;

/**
 * Servlet implementation class getRecette
 */
public class getRecette extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Instance field shared by every request that reaches this servlet instance: doPost writes it
	 * while doGet reads it.
	 */
	private double progression=0;
    /**
	 * servlet de recuperation d'une recette
	 */
    public getRecette() {}
   	
    /**
	 * renvoie la largeur de la barre de progression
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		PrintWriter out = response.getWriter();
		response.setContentType("text/plain; charset=ISO-8859-1");
		// The width grows from 300px by 2px per progression point; for example, progression 50
		// gives "400.0px".
		out.println(300+progression*2+"px");
	}

	/**
	 * recuperation du texte d'une recette depuis une url
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		try {
			progression=0;
			response.setContentType("text/plain; charset=ISO-8859-1");
			PrintWriter out = response.getWriter();
			URL url=new URL(request.getParameter("url"));
			URLConnection uconn=openPublicConnection(url);
			BufferedReader in = new BufferedReader( new InputStreamReader(uconn.getInputStream()));
			// 10 marks the connection as open before any line is read.
			progression=10;
			// -1 when the length is unknown; the len > 0 guard then leaves progression at 10.
			int len=uconn.getContentLength();
			String inputLine ;
			while((inputLine=in.readLine())!=null)
			{
				// la ligne suivant le marqueur contient le texte de la recette
				if (inputLine.split("stdtxt10").length>1){
					inputLine=in.readLine();
					// Stops cleanly if the marker is on the last line.
					if (inputLine==null) break;
					String[] st=inputLine.split("<br>");
					for(int i=0;i<st.length;i++)
					{
						out.println(st[i]);
					}
				}
				// Characters are counted against the byte length and line breaks are left out, so
				// the value is approximate; with len 1000, a 50-character line adds 5.
				if (len>0) progression+=inputLine.length()*100.0/len;
			}
			in.close();
		} catch (Exception e) {
			testing.closeSession();
			request.setAttribute("msg_erreur", e.toString());
			getServletContext().getRequestDispatcher("/erreur.jsp").forward(
					request, response);
		}
	}

	/**
	 * ouvre une connexion http(s) vers un hote public, en suivant les redirections
	 */
	private static URLConnection openPublicConnection(URL url) throws IOException {
		for (int i = 0; i < 20; i++) {
			checkPublicUrl(url);
			// The cast holds because checkPublicUrl only lets http and https through.
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Redirects are followed by hand so that each Location is checked before it is
			// connected to.
			conn.setInstanceFollowRedirects(false);
			int code = conn.getResponseCode();
			String location = conn.getHeaderField("Location");
			// A 3xx response without a Location header is returned as the final response.
			if (code >= 300 && code < 400 && location != null) {
				// Location may be relative and is resolved against the current URL.
				url = new URL(url, location);
				conn.disconnect();
				continue;
			}
			return conn;
		}
		// Reached after 20 hops without a final response.
		throw new IOException("Trop de redirections");
	}

	/**
	 * verifie que l'url est en http(s) et ne designe pas une adresse locale ou interne
	 */
	private static void checkPublicUrl(URL url) throws IOException {
		String protocol = url.getProtocol();
		if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol))
			throw new MalformedURLException("Protocole non autorise : " + protocol);
		// Every resolved address is checked, and a single matching one rejects the whole host.
		for (InetAddress a : InetAddress.getAllByName(url.getHost())) {
			if (a.isLoopbackAddress() || a.isAnyLocalAddress() || a.isLinkLocalAddress()
					|| a.isSiteLocalAddress() || a.isMulticastAddress())
				throw new IOException("Adresse non autorisee : " + url.getHost());
		}
	}
}
