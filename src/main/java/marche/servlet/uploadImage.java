/*
 * Receives a multipart upload, keeps only the first part, and checks that its file name has an
 * image extension. It then writes the file into the imagesProduits folder under a base path read
 * from xml/config.xml. Success and failure both forward to erreur.jsp, with msg_erreur holding
 * either a confirmation or the exception text.
 */
package marche.servlet;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Servlet implementation class uploadImage
 */
public class uploadImage extends HttpServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so every request replaces the same parsed document and root element, shared by all
	 * threads.
	 */
	static Document document;
	static Element racine;

	protected void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {		
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request,
	 *      HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try{
			DiskFileItemFactory factory = new DiskFileItemFactory();
			// Parts above 4096 bytes are buffered to temporary files in the repository folder
			// instead of memory.
			factory.setSizeThreshold(4096);
			factory.setRepository(new File("/usr/share/tomcat6/webapps/webMarcheEcolo/imagesProduits"));
			
			ServletFileUpload upload = new ServletFileUpload(factory);
			// A request larger than 1000000 bytes in total is rejected with an exception during
			// parsing.
			upload.setSizeMax(1000000);

			Iterator items = upload.parseRequest(request).iterator();
			// Only the first part is used; a request with no parts throws NoSuchElementException,
			// which the catch reports.
			FileItem item = (FileItem)items.next();

			// The name may include a client path, and new File(...).getName() keeps only the last
			// segment. "Photo.JPG" lowercases to "photo.jpg" and passes, while "x.jpg.php" or
			// ".png" fail because matches() needs the whole name to end in a listed extension
			// after at least one character.
			String nomFichier=item.getName();
			// seules les images sont acceptees : le dossier est servi tel quel par le serveur web
			if (!new File(nomFichier).getName().toLowerCase().matches(".+\\.(jpe?g|png|gif|bmp|webp)"))
				throw new IOException("Type de fichier non autorisé : "+nomFichier);

			// le repertoire de base des images est lu dans le fichier de configuration
			SAXBuilder sxb = new SAXBuilder();
			// The path is relative to the server process's working directory, and the file is read
			// again on every upload.
			document = sxb.build(new File("webapps/webMarcheEcolo/xml/config.xml"));
			racine = document.getRootElement();
			// A config without an imagepath element makes getChild return null, and getText then
			// throws.
			String path=racine.getChild("imagepath").getText();

			// Only the base name is kept, so "photo.PNG" from any client folder is written as
			// imagesProduits/photo.PNG under the configured path.
			item.write(new File(path+"/webapps/webMarcheEcolo/imagesProduits",new File(nomFichier).getName()));
			// Success also goes through erreur.jsp, with the confirmation placed in the same
			// msg_erreur attribute.
			request.setAttribute("msg_erreur", "Image transférée");
			getServletContext().getRequestDispatcher("/erreur.jsp").forward(request, response);
		}
		catch (Exception e) {
			request.setAttribute("msg_erreur", e.toString());
			getServletContext().getRequestDispatcher("/erreur.jsp").forward(request, response);
		}
	}
}
