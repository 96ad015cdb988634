package mvc.dao;

/**
 * Erreur d'accès aux données, avec son code (2 : échec SQL, 10 à 12 : contrôles).
 */
public class DaoException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only by the constructor; callers and tests branch on this code, not on the message.
	 */
	private int code;

	public DaoException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
