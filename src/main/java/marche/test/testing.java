package marche.test;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Acces a la session Hibernate du thread courant, construite depuis hibernate.cfg.xml
 */
public class testing {
	private static final SessionFactory sessionFactory = new Configuration().configure().buildSessionFactory();

	/**
	 * There is one session per thread, and it stays open across calls until closeSession.
	 */
	private static final ThreadLocal<Session> session = new ThreadLocal<Session>();

	/**
	 * Session du thread courant, ouverte a la premiere demande
	 */
	public static Session currentSession() {
		Session s = session.get();
		if (s == null) {
			s = sessionFactory.openSession();
			session.set(s);
		}
		return s;
	}

	/**
	 * Ferme la session du thread courant, s'il en a une
	 */
	public static void closeSession() {
		Session s = session.get();
		// Cleared before close, so a close that throws still leaves the thread without the old
		// session.
		session.set(null);
		if (s != null)
			s.close();
	}
}
