/*
 * Mutable bean whose fields stay null until set; in the tests it carries read-back service rows
 * (type, sens, nomEbics, cse_lib) and, as input, either a filter on sens or a right given by
 * userId, idAbonnement and type.
 */
package mvc.entites;

/**
 * La classe Operation represente un droit sur un service (type de fichier) d'un abonnement.
 */
public class Operation {

	private String type;
	private String sens;
	private String ind;
	private String nomEbics;
	private String cse_lib;
	/**
	 * Boxed Integer, so an unset user or subscription id stays null rather than 0.
	 */
	private Integer userId;
	private Integer idAbonnement;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSens() {
		return sens;
	}

	public void setSens(String sens) {
		this.sens = sens;
	}

	public String getInd() {
		return ind;
	}

	public void setInd(String ind) {
		this.ind = ind;
	}

	public String getNomEbics() {
		return nomEbics;
	}

	public void setNomEbics(String nomEbics) {
		this.nomEbics = nomEbics;
	}

	public String getcse_lib() {
		return cse_lib;
	}

	public void setcse_lib(String cse_lib) {
		this.cse_lib = cse_lib;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getIdAbonnement() {
		return idAbonnement;
	}

	public void setIdAbonnement(Integer idAbonnement) {
		this.idAbonnement = idAbonnement;
	}
}
