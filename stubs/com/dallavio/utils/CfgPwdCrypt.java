// STAND-IN for the maker's password cipher (com.dallavio.utils.CfgPwdCrypt), which is not published.
// No decoder is written here: decode() hands the value back unchanged.
package com.dallavio.utils;

public class CfgPwdCrypt
{
	public CfgPwdCrypt(String code)
	{
	}

	public String decode(String value)
	{
		return value;
	}
}
