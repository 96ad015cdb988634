/*
 * Provides static helpers for an EBICS-style exchange: file reading and writing, Base64 and hex
 * conversion, zlib inflation, ZIP creation, SHA-256 digests of certificate files and RSA public
 * keys, GMT date strings and IBAN check-digit validation. The only shared state is the directory
 * prefix stored by setRep, which both FileCreateTemp overloads prepend to random names, so setRep
 * must run before them. Most methods log and swallow exceptions, handing back "", null or a partly
 * filled result, so callers must check those values. decompress and DeZipperBig instead rethrow
 * I/O failures as RuntimeException, and ZipperFichiers lets its checked IOException escape.
 */
package mvc.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.InflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Ebics_Utility {
	static Logger logger = LoggerFactory.getLogger(Ebics_Utility.class);
	/**
	 * Concatenated directly with the generated name, with no separator added, so it needs a
	 * trailing path separator to point inside a directory; before setRep runs it is null and names
	 * start with "null".
	 */
	private static String _rep;
	
	public static void setRep(String pRep) {
		_rep = pRep;
	}

	// Empreinte SHA-256 (hexa majuscule) du contenu d'un fichier certificat
	public static String  empruntenumerique (String PathCert)
	{
		try{
			// Security.addProvider returns -1 and changes nothing when the provider is already
			// installed, so calling this on every digest does not stack providers.
			Security.addProvider(new BouncyCastleProvider());

			// -- on lit le fichier certificat
			File certFile=new File (PathCert);
			// The buffer is sized from the file length and readFully fills exactly that many
			// bytes; any failure, including a missing file or an unknown algorithm, is logged and
			// "" is returned.
			byte[] bindata = new byte[(int)certFile.length()];
			try (DataInputStream in = new DataInputStream(new FileInputStream(certFile)))
			{
				in.readFully(bindata);
			}

			// conversion en Hex
			MessageDigest md = MessageDigest.getInstance("SHA-256", "BC");

			byte[] hex_empreinte = Hex.encode(md.digest(bindata));


			// A 32-byte SHA-256 digest becomes 64 hex characters, uppercased here because
			// Hex.encode emits lowercase.
			return (new String(hex_empreinte)).toUpperCase();

		}
		catch (Exception e ) { logger.error("Exception : "+ e ); } return "";
	}

	//Decompression
	public static void decompress(File src, String sortie)throws ZipException,IOException {
		// Streams a raw zlib file through InflaterOutputStream into the file named sortie in
		// 4096-byte chunks; corrupt data surfaces as a ZipException, which like any IOException is
		// wrapped in RuntimeException.
		try (InputStream in = new FileInputStream(src);
			FileOutputStream fileoutputstream = new FileOutputStream(sortie);
			InflaterOutputStream inflateroutputstream = new InflaterOutputStream(fileoutputstream))
		{
			byte[] chunk = new byte[4096];
			int count;
			while((count=in.read(chunk))!=-1)  
			{
				inflateroutputstream.write(chunk,0,count);
				inflateroutputstream.flush();
			}
		}     
		catch(IOException ioexception)
		{
			throw new RuntimeException(ioexception); }

	}

	//Decodage Base64 Vers Bin
	public static void DecoderBase64(InputStream pData,String TempFile) { 	
		// The basic decoder rejects line breaks and non-alphabet characters with an IOException
		// during read, which is only logged, leaving TempFile partly written.
		Base64.Decoder decoder=Base64.getDecoder();
		try (OutputStream outputStream = new FileOutputStream(TempFile); InputStream decodedInput = decoder.wrap(pData)) {
			int b=0;

			while ((b = decodedInput.read()) != -1) {
				outputStream.write(b);
			}
		}
		catch (FileNotFoundException e )  { logger.error("Exception : "+e); }
		catch (IOException e) {logger.error("Exception : "+e);}

	}	

	/**
	 * Each byte becomes two uppercase digits, high nibble first: 0x3C gives 60, 60 >> 4 = 3 and 60
	 * & 0xf = 12, so "3C". The & 0xff turns a negative byte such as (byte) 0xF0 into 240 before
	 * indexing. A range running past the end is clamped, and null yields the literal "null".
	 */
	public static String toHex (byte[] bytes, int offset, int length) {
		if( bytes == null )
			return "null";

		if( offset + length > bytes.length )
			length = bytes.length - offset;

		char[] chars = new char[length * 2];

		int pos = 0;

		for( int n = 0; n < length; n++ ) {
			int value = bytes[offset + n] & 0xff;
			chars[pos++] = DIGITS[value >> 4];
			chars[pos++] = DIGITS[value & 0xf];
		}
		return new String(chars);
	}

	/**
	 * Indexed by a nibble value 0 to 15.
	 */
	private final static char[] DIGITS = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
		'A', 'B', 'C','D', 'E', 'F'
	};
	public static String toHex( byte[] bytes )
	{
		if( bytes == null )
			return "null";

		return toHex( bytes, 0, bytes.length );
	}

	/**
	 * Accepts either case, so 'c' and 'C' both give 12.
	 */
	public static int charValue (char ch) {
		if( '0' <= ch && ch <= '9' )
			return ch - '0';

		if( 'a' <= ch && ch <= 'f')
			return (ch - 'a') + 10;

		if( 'A' <= ch && ch <= 'F')
			return (ch - 'A') + 10;

		throw new IllegalArgumentException( "Not a number '" + ch + '\'' );
	}

	/**
	 * Inverse of toHex: "3c" or "3C" gives the single byte 0x3C. Odd length is rejected before any
	 * work, and a non-hex character throws IllegalArgumentException from charValue.
	 */
	public static byte[] fromHex(String s)
	{
		if( s.length() % 2 != 0 )
			throw new IllegalArgumentException( "Odd number of hex digits" );

		byte[] result = new byte[s.length() / 2];

		int pos = 0;

		for( int idx = 0; idx < result.length; idx++ )
		{
			char hi = s.charAt(pos++);
			char lo = s.charAt(pos++);

			result[idx] = (byte)((charValue(hi) << 4) | charValue(lo));
		}
		return result;
	}
	/**
	 * The MIME decoder ignores line separators and characters outside the alphabet, so wrapped
	 * output from EncoderBase64 decodes back; bad padding still throws IllegalArgumentException,
	 * which is not caught here.
	 */
	public static byte[] DecoderBase64(String pData) { 	
		// -- Variables
		Base64.Decoder decoder;
		byte[] resubase =null;
		// -- Partie méthode

		decoder = Base64.getMimeDecoder();
		resubase = decoder.decode(pData);
		return resubase;
	}	

	public static String EncoderBase64(byte[] pData) { 	
		// The MIME encoder inserts CRLF after every 76 output characters.
		Base64.Encoder encoder = Base64.getMimeEncoder();

		return new String(encoder.encode(pData));
	}	

	/**
	 * Only builds a name and creates no file; if the 15-character name already exists it returns
	 * "" without retrying.
	 */
	public static String FileCreateTemp()
	{
		String PathName = _rep ;
		String name;
		String resultNameTemp;

		name = CreateAleatoire(15);
		resultNameTemp = PathName+name;
		if (file_exists( resultNameTemp))return "";
		return resultNameTemp ;
	}

	/**
	 * Tries up to 1000 names such as _rep + "req" + "3k9a0b7z" + ".xml" for prefix "req", size 8
	 * and extension "xml", returning "" if all exist. No file is created, so the name is only free
	 * at the moment of the check.
	 */
	public static String FileCreateTemp(String pPrefixe, int pSize, String pExt)
	{
		String PathName = _rep ;
		String name;

		for (int i=0; i<1000; i++) {
			name = PathName+ pPrefixe + CreateAleatoire(pSize) + "."+pExt;
			if (!file_exists(name)) {
				return name;
			}
		}
		return "";
	}

	/**
	 * Math.random() * 10000000 truncated to int lies in 0 to 9999999, and modulo 36 picks a letter
	 * or digit. A size of 0 or below yields "".
	 */
	public static String CreateAleatoire(int StringTaille)
	{     
		String Dictionnaire ="abcdefghijklmnopqrstuvwxyz1234567890";
		String s = "";
		int b = 0;
		int l = Dictionnaire.length();
		if (StringTaille==0)
		{
			return "";
		}
		else{
			for (int i=0; i < StringTaille; i++)
			{
				b = (((int) (Math.random()*10000000))%l);
				s= s+ Dictionnaire.charAt(b);
			}
		}
		return s;
	}
	/**
	 * A missing file yields an empty array because File.length() reports 0 before the open fails;
	 * a read that fails after allocation returns the buffer as filled so far.
	 */
	public static byte [] lecture(String nomF)
	{ 
		File file_to_sign;
		byte[] buffer = null; 
		file_to_sign=new File(nomF); 


		try {
			buffer = new byte[(int)file_to_sign.length()];
			try (DataInputStream in = new DataInputStream(new FileInputStream(file_to_sign)))
			{
				in.readFully(buffer);
			}
		}
		catch (Exception e ) {
			logger.error("Exception : "+ e);
		} return buffer; 

	}
	/**
	 * Overwrites any existing file; failures, including a null array, are only logged.
	 */
	public static void ecrire( String Nomf,byte[] Liste )
	{
		try (OutputStream output = new FileOutputStream(Nomf)) { 
			output.write(Liste);
			output.flush();
		}
		catch (Exception e ) {
			logger.error("Exception : "+ e);
		}

	}

	public static boolean file_exists(String fichier)

	{
		File f;
		f = new File( fichier ); 
		return f.exists();
	}
	/**
	 * Parses the first certificate in the file; any open, read or parse failure is logged and null
	 * is returned.
	 */
	public static X509Certificate RecupereInfoCert(String Fichier)
	{
		X509Certificate cert =null;
		try (InputStream inStream = new FileInputStream(Fichier))
		{
			CertificateFactory cf = CertificateFactory.getInstance("X.509");

			cert = (X509Certificate)cf.generateCertificate(inStream);
		}

		catch (FileNotFoundException e ) { 
			logger.error("Exception : "+ e);


		}
		catch (CertificateException e ) {
			logger.error("Exception : "+ e);

		}
		catch (IOException e ) {
			logger.error("Exception : "+ e);
		}
		return cert;
	}
	/**
	 * Hashes the ASCII hex text of the exponent, one space, then the hex text of the modulus.
	 * BigInteger.toString(16) is lowercase with no leading zeros, so exponent 65537 contributes
	 * "10001".
	 */
	public static byte[] getHash(RSAPublicKey rsapublickey)
			throws NoSuchAlgorithmException, UnsupportedEncodingException
	{
		MessageDigest messagedigest = MessageDigest.getInstance("SHA-256");
		messagedigest.update(rsapublickey.getPublicExponent().toString(16).getBytes("US-ASCII"));
		messagedigest.update(SPACE);
		messagedigest.update(rsapublickey.getModulus().toString(16).getBytes("US-ASCII"));

		return messagedigest.digest();
	}



	/**
	 * Single 0x20 byte that separates exponent and modulus in the hashed text.
	 */
	final static byte[] SPACE = {32};

	//Cette methode recupere la date GMT
	public static String DateGMT (String Date1) {

		// Subtracting the local zone and DST offsets makes the default-zone formatter print the
		// UTC date: at 00:30 local in a zone two hours ahead, the shift gives 22:30 and the
		// previous day. The Date1 argument is not read.
		Date now = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");


		Calendar here = Calendar.getInstance();
		int gmtoffset = here.get(Calendar.DST_OFFSET) 

		+ here.get(Calendar.ZONE_OFFSET);

		Date GMTDate = new Date(now.getTime() - gmtoffset);
		String DateGMTBase =(formatter.format(GMTDate));

		return DateGMTBase;

	}			

	//Cette methode recupere la date GMT
	public static String DateGMTClient () {



		Date now = new Date();
		// Same UTC shift as DateGMT, printed as dd/MM/yyyy.
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");


		Calendar here = Calendar.getInstance();
		int gmtoffset = here.get(Calendar.DST_OFFSET) 

		+ here.get(Calendar.ZONE_OFFSET);

		Date GMTDate = new Date(now.getTime() - gmtoffset);
		String DateGMTBase =(formatter.format(GMTDate));

		return DateGMTBase;

	}				


	//Cette methode recupere la date GMT
	public static String DateGMTClient (int pAddJour) {

		Date now = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

		Calendar here = Calendar.getInstance();
		int gmtoffset = here.get(Calendar.DST_OFFSET) 

		+ here.get(Calendar.ZONE_OFFSET);

		Date GMTDate = new Date(now.getTime() - gmtoffset);

		// Reuses the calendar that supplied the offsets; setTime replaces its current time with
		// the shifted one before days are added.
		here.setTime(GMTDate);
		// Calendar.add carries into months and years, so 31/01 plus 1 gives 01/02, and a negative
		// count goes back.
		here.add(Calendar.DAY_OF_MONTH, pAddJour );
		
		GMTDate  = here.getTime();
		String DateGMTBase =(formatter.format(GMTDate));

		return DateGMTBase;

	}				

	/**
	 * Rearranges "dd/MM/yyyy" by position, so "13/05/2009" becomes "2009-05-13"; separators are
	 * not checked, and input shorter than ten characters is logged and returns "".
	 */
	public static String Format(String Value) {
		String format = "";
		try
		{
			String mois = Value.substring(3, 5);

			String an = Value.substring(6, 10);

			String jour = Value.substring(0, 2);

			format = an +"-"+ mois + "-"+jour;
		}
		catch (Exception e){
			logger.error("Exception : "+ e);
		}


		return format;

	}	

	final static byte[] IV = {0, 0, 0, 0, 0, 0, 0, 0,0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * Inflates an in-memory zlib buffer into the file nameResult in 4096-byte chunks, wrapping I/O
	 * errors and corrupt data in RuntimeException.
	 */
	public static void DeZipperBig(byte[] pData, String nameResult) {
		ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(pData);
		try (InflaterInputStream inflaterinputstream = new InflaterInputStream(bytearrayinputstream);
			FileOutputStream out = new FileOutputStream(nameResult)) {
			
			byte[] chunk = new byte[4096];
			int count;
			
			while((count=inflaterinputstream.read(chunk))!=-1) {
				out.write(chunk,0,count); out.flush(); }
		}
		
		catch(IOException ioexception)
		{throw new RuntimeException(ioexception); }
	
	}

	/**
	 * Each path becomes an entry named only by its base name at maximum compression, so two paths
	 * with the same file name make putNextEntry throw a duplicate-entry ZipException. Closing the
	 * ZipOutputStream also closes the buffered and file streams beneath it.
	 */
	public static void ZipperFichiers(List<String> pList, String pNomFichierZip) throws IOException {
	    int viTailleBuff = 8192;
		byte[] data = new byte[viTailleBuff];

		// Ouvrir le fichier pour écriture
		FileOutputStream dest = new FileOutputStream(pNomFichierZip);

		// de manière bufferisé
		BufferedOutputStream buff = new BufferedOutputStream(dest);

		// Initialiser le zip
		try (ZipOutputStream out = new ZipOutputStream(buff)) {
			out.setMethod(ZipOutputStream.DEFLATED);
			out.setLevel(Deflater.BEST_COMPRESSION);

			// Pour chaque fichiers
			for (int index = 0; index < pList.size(); index++) {
				// Préparer la lecture du fichier
				File viFile = new File(pList.get(index));
				try (FileInputStream inp = new FileInputStream(viFile);
					BufferedInputStream buffin = new BufferedInputStream(inp, viTailleBuff)) {
					// Ajouter le fichier au zip
					ZipEntry entry = new ZipEntry(viFile.getName());
					out.putNextEntry(entry);
					int count;

					while ((count = buffin.read(data, 0, viTailleBuff)) != -1) {
						// Ecrire les données
						out.write(data, 0, count);
					}
					// Finishes this entry's compressed data before the next putNextEntry.
					out.closeEntry();
				}
			}
		}
	}

	public static String CalculerCleIBAN(String pIban) {

		return "";
	}

	/**
	 * Applies the ISO 13616 mod-97 test: the first four characters move to the end, letters A to Z
	 * become 10 to 35, and the digit string is valid when it leaves remainder 1. Only uppercase
	 * letters and digits count; other characters, including spaces and lowercase letters, are
	 * skipped.
	 */
	public static boolean VerifierCleIBAN(String pIban) {
		String viFinal = "";
		String viRemp = "";
		if (pIban.length() < 5) return false;
		// For "BE43068999999501" this gives "068999999501BE43", which the loop turns into
		// "068999999501111443".
		pIban = pIban.substring(4) + pIban.substring(0, 4);
		for (int index = 0; index < pIban.length(); index++) {
			char viCar = pIban.charAt(index);
			if ((viCar >= '0') && (viCar <= '9')) {
				viFinal = viFinal + pIban.substring(index, index + 1);
			} else if ((viCar >= 'A') && (viCar <= 'Z')) {
				switch (viCar) {
				case 'A': {
					viRemp = "10";
					break;
				}
				case 'B': {
					viRemp = "11";
					break;
				}
				case 'C': {
					viRemp = "12";
					break;
				}
				case 'D': {
					viRemp = "13";
					break;
				}
				case 'E': {
					viRemp = "14";
					break;
				}
				case 'F': {
					viRemp = "15";
					break;
				}
				case 'G': {
					viRemp = "16";
					break;
				}
				case 'H': {
					viRemp = "17";
					break;
				}
				case 'I': {
					viRemp = "18";
					break;
				}
				case 'J': {
					viRemp = "19";
					break;
				}
				case 'K': {
					viRemp = "20";
					break;
				}
				case 'L': {
					viRemp = "21";
					break;
				}
				case 'M': {
					viRemp = "22";
					break;
				}
				case 'N': {
					viRemp = "23";
					break;
				}
				case 'O': {
					viRemp = "24";
					break;
				}
				case 'P': {
					viRemp = "25";
					break;
				}
				case 'Q': {
					viRemp = "26";
					break;
				}
				case 'R': {
					viRemp = "27";
					break;
				}
				case 'S': {
					viRemp = "28";
					break;
				}
				case 'T': {
					viRemp = "29";
					break;
				}
				case 'U': {
					viRemp = "30";
					break;
				}
				case 'V': {
					viRemp = "31";
					break;
				}
				case 'W': {
					viRemp = "32";
					break;
				}
				case 'X': {
					viRemp = "33";
					break;
				}
				case 'Y': {
					viRemp = "34";
					break;
				}
				case 'Z': {
					viRemp = "35";
					break;
				}
				}
				viFinal = viFinal + viRemp;
			}
		}
		// BigInteger is needed because a full IBAN expands to more digits than a long holds.
		BigInteger viBig = new BigInteger(viFinal);
		viBig = viBig.mod(new BigInteger("97"));
		int viResult = viBig.intValue();
		if (viResult == 1) {
			return true;
		} else {
			return false;
		}
		
	}

	
	/**
	 * Runs the IBAN check and the same dd/MM/yyyy split that Format performs, logging the results.
	 */
	public static void main(String[] arg) {

		boolean viValide = VerifierCleIBAN("BE43068999999501");
    	logger.info("IBAN : {}", viValide);

		String test = "13/05/2009";
		String fin = "";
		
		String mois = test.substring(3, 5);
		String an = test.substring(6, 10);
		String jour = test.substring(0, 2);

		fin = an + "-"+ mois + "-"+jour;
		

		
		logger.info(jour);
		logger.info(mois);
		logger.info(an);
		System.out.println(fin);

	}

}
