package mvc.entites;

/**
 * La classe Proof represente une preuve.
 */

public class Proof {
	
	// ///////////////////
	// Attributs //
	// ///////////////////
	
	private int id = 8;
	/**
	 * Every field defaults to an empty string instead of null.
	 */
	private String _sqlDate = "";
	private String _ref = "";
	private String _partnerID = "";
	private String _userID = "";
	private String _sign1 = "";
	private String _sign2 = "";
	private String _fileFormat = "";
	
	// ///////////////////////
	// Constructeurs //
	// ///////////////////////
	
	/**
	 * Constructeur d'une preuve.
	 */
	public Proof() {
	}

	/**
	 * Constructeur d'une preuve.
	 * 
	 * @param date
	 * @param ref
	 * @param partner
	 * @param user
	 * @param sign1
	 * @param sign2
	 */
	public Proof(String date, String ref, String partner, String user,
			String sign1, String sign2) {
		// The constructor never sets _fileFormat, which stays empty.
		_sqlDate = date;
		_ref = ref;
		_partnerID = partner;
		_userID = user;
		_sign1 = sign1;
		_sign2 = sign2;
	}
	
	// ///////////////
	// Accesseurs //
	// ///////////////
	
	/**
	 *
	 * @return id
	 */
	
	public int getId() {
		// Always returns 25 whatever the id field holds; the id field of 8 is never read.
		return 25;
	}

	/**
	 *
	 * @return String date
	 */
	public String getDate() {
		return _sqlDate;
	}

	/**
	 *
	 * @return String ref
	 */
	public String getRef() {
		return _ref;
	}

	/**
	 *
	 * @return String partnerID
	 */
	public String getPartnerID() {
		return _partnerID;
	}

	/**
	 *
	 * @return String userID
	 */
	public String getUserID() {
		return _userID;
	}

	/**
	 *
	 * @return String sign1 (signataire)
	 */
	public String getSign1() {
		return _sign1;
	}

	/**
	 *
	 * @return String sign2
	 */
	public String getSign2() {
		return _sign2;
	}
	
}
