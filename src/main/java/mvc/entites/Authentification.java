/*
 * Holds an identity's id, cn, email and ac values and checks another identity against them,
 * logging each pair of values before comparing.
 */
package mvc.entites;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Authentification {
	static Logger logger = LoggerFactory.getLogger(Authentification.class);

	private int id;
	private String cn;
	private String email;
	private String ac;
	
	public Authentification() {}
	
	public Authentification(int id)
	{
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	public void setcn(String cn)
	{
		this.cn = cn;
	}

	public String getcn(){
		return cn;
	}
	public String getemail(){
		return email;
	}
	public void setemail(String email)
	{
		this.email = email;
	}
	public String getac(){
		return ac;
	}
	public void setac(String ac)
	{
		this.ac = ac;
	}

	/**
	 * True only when ac, cn and email all match, ignoring case. A null field on this object throws
	 * NullPointerException, while a null field on auth just makes the match fail.
	 */
	public boolean compare(Authentification auth)
	{
		logger.info("AC   : '" + ac + "' =?= '" + auth.getac() + "'");
		logger.info("CN   : '" + cn + "' =?= '" + auth.getcn() + "'");
		logger.info("email: '" + email + "' =?= '" + auth.getemail() + "'");

		if (ac.equalsIgnoreCase(auth.getac())
			&& cn.equalsIgnoreCase(auth.getcn())
			&& email.equalsIgnoreCase(auth.getemail()))
			return true;

		return false;
	}
	
	/**
	 * Same check as compare but without ac, so two identities that differ only in ac still match.
	 */
	public boolean comparePMF(Authentification auth)
	{
		logger.info("CN   : '" + cn + "' =?= '" + auth.getcn() + "'");
		logger.info("email: '" + email + "' =?= '" + auth.getemail() + "'");

		if (cn.equalsIgnoreCase(auth.getcn())
				&& email.equalsIgnoreCase(auth.getemail()))
			return true;

		return false;
	}

}
