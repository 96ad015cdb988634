// STAND-IN for the proof archive server (not published): a small working replacement that publishes
// the ProofServer interface with JAX-WS (service ProofServerService, port ProofServerPort) on the
// url it is given, serves the archives read at its start from a plain data file (stubs/data/preuves.txt)
// and writes the chosen files of a proof as one zip into the exchange folder.
// Start: java com.dallavio.preuves.server.ProofArchiveServer <url> <data file> <exchange folder>
package com.dallavio.preuves.server;

import com.dallavio.preuves.soap.ws.client.ProofActor;
import com.dallavio.preuves.soap.ws.client.ProofCert;
import com.dallavio.preuves.soap.ws.client.ProofDetail;
import com.dallavio.preuves.soap.ws.client.ProofExchangeResponse;
import com.dallavio.preuves.soap.ws.client.ProofFileDescr;
import com.dallavio.preuves.soap.ws.client.ProofFileResponse;
import com.dallavio.preuves.soap.ws.client.ProofLine;
import com.dallavio.preuves.soap.ws.client.ProofListResponse;
import com.dallavio.preuves.soap.ws.client.ProofServer;
import com.dallavio.preuves.soap.ws.client.ProofVersionResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

@WebService(serviceName = "ProofServerService", portName = "ProofServerPort",
		targetNamespace = "http://server.preuves.dallavio.com/",
		endpointInterface = "com.dallavio.preuves.soap.ws.client.ProofServer")
public class ProofArchiveServer implements ProofServer
{
	/** Une archive : son detail, sa ligne de liste, sa banque, son type de service et ses fichiers. */
	private static class Archive
	{
		ProofDetail detail = new ProofDetail();
		ProofLine line = new ProofLine();
		String bank;
		String type;
		Map<String, List<ProofFileDescr>> groups = new LinkedHashMap<>();
		Map<Integer, ProofFileDescr> files = new LinkedHashMap<>();
		Map<Integer, String> contents = new LinkedHashMap<>();
	}

	private final Map<Long, Archive> archives = new LinkedHashMap<>();
	private final String exchDir;

	/**
	 * Lignes "A|id|banque|date|ref|type|format|taille|groupe|user|signataire1|signataire2", un signataire
	 * s'ecrivant "nom:AC:CN:OU:Email:serie" (user vide : preuve sans utilisateur), et "F|archive|id|groupe|nom|type|info|contenu".
	 */
	public ProofArchiveServer(String dataFile, String exchDir) throws IOException
	{
		this.exchDir = exchDir;
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8))
		{
			String[] f = line.split("\\|", -1);
			if (f[0].equals("A"))
			{
				Archive a = new Archive();
				a.bank = f[2];
				a.type = f[5];
				a.detail.setId(Long.parseLong(f[1]));
				a.detail.setDate(f[3]);
				a.detail.setRef(f[4]);
				a.detail.setFileType(f[6]);
				a.detail.setDataSize(Long.parseLong(f[7]));
				a.detail.setUser(f[9].isEmpty() ? null : actor(f[9], f[8]));
				for (String signer : Arrays.asList(f[10], f[11]))
					if (!signer.isEmpty())
						a.detail.getSigners().add(actor(signer, f[8]));
				a.line.setId(a.detail.getId());
				a.line.setDate(f[3]);
				a.line.setRef(f[4]);
				a.line.setGroup(f[8]);
				a.line.setUser(f[9]);
				a.line.setSigner1(a.detail.getSigners().size() > 0 ? a.detail.getSigners().get(0).getName() : "");
				a.line.setSigner2(a.detail.getSigners().size() > 1 ? a.detail.getSigners().get(1).getName() : "");
				archives.put(a.detail.getId(), a);
			}
			else if (f[0].equals("F"))
			{
				Archive a = archives.get(Long.parseLong(f[1]));
				ProofFileDescr file = new ProofFileDescr();
				file.setId(Integer.parseInt(f[2]));
				file.setName(f[4]);
				file.setType(f[5]);
				file.setInfo(f[6].isEmpty() ? null : f[6]);
				a.groups.computeIfAbsent(f[3], g -> new ArrayList<>()).add(file);
				a.files.put(file.getId(), file);
				a.contents.put(file.getId(), f[7].replace("\\n", "\n"));
			}
		}
	}

	private static ProofActor actor(String descr, String group)
	{
		String[] f = descr.split(":", -1);
		ProofActor actor = new ProofActor();
		actor.setName(f[0]);
		actor.setGroup(group);
		if (f.length >= 6)
		{
			ProofCert cert = new ProofCert();
			cert.setAC(f[1]);
			cert.setCN(f[2]);
			cert.setOU(f[3]);
			cert.setEmail(f[4]);
			cert.setSerial(f[5]);
			actor.getCerts().add(cert);
		}
		return actor;
	}

	public static Endpoint publish(String url, String dataFile, String exchDir) throws IOException
	{
		new File(exchDir).mkdirs();
		return Endpoint.publish(url, new ProofArchiveServer(dataFile, exchDir));
	}

	public static void main(String[] args) throws IOException
	{
		publish(args[0], args[1], args[2]);
		System.out.println("Proof server: " + args[0] + "?wsdl");
	}

	@Override
	public ProofVersionResponse version()
	{
		ProofVersionResponse rsp = new ProofVersionResponse();
		rsp.setVersion("stand-in 1.0");
		return rsp;
	}

	@Override
	public ProofListResponse getArchList(List<com.dallavio.preuves.soap.ws.client.ProofParam> params, List<String> fields,
			String sortField, String sortOrder, int page, int nbPerPage)
	{
		List<ProofLine> lines = new ArrayList<>();
		for (Archive a : archives.values())
			if (params == null || params.stream().allMatch(p -> matches(a, p.getName(), p.getValue())))
				lines.add(a.line);

		Comparator<ProofLine> cmp = Comparator.comparing(l -> column(l, sortField), Comparator.nullsFirst(Comparator.naturalOrder()));
		lines.sort("desc".equalsIgnoreCase(sortOrder) ? cmp.reversed() : cmp);

		ProofListResponse rsp = new ProofListResponse();
		int from = Math.min(Math.max(page, 0) * nbPerPage, lines.size());
		rsp.setProofs(new ArrayList<>(lines.subList(from, Math.min(from + nbPerPage, lines.size()))));
		rsp.setNbElt(lines.size());
		rsp.setNbPage(nbPerPage > 0 ? (lines.size() + nbPerPage - 1) / nbPerPage : 0);
		rsp.setRtnCode(0);
		rsp.setRtnText("OK");
		return rsp;
	}

	private static boolean matches(Archive a, String name, String value)
	{
		switch (name)
		{
		case "Bank": return Objects.equals(a.bank, value);
		case "DateBegin": return a.line.getDate().compareTo(value) >= 0;
		case "DateEnd": return a.line.getDate().compareTo(value) <= 0;
		case "Group": return Objects.equals(a.line.getGroup(), value);
		case "User": return Objects.equals(a.line.getUser(), value);
		case "Signer#0": return Objects.equals(a.line.getSigner1(), value);
		case "Signer#1": return Objects.equals(a.line.getSigner2(), value);
		case "FileType": return Objects.equals(a.type, value);
		case "FileFormat": return Arrays.asList(value.split(",")).contains(a.detail.getFileType());
		default: return true;
		}
	}

	private static String column(ProofLine l, String field)
	{
		switch (String.valueOf(field))
		{
		case "Ref": return l.getRef();
		case "Group": return l.getGroup();
		case "User": return l.getUser();
		case "Signer#0": return l.getSigner1();
		case "Signer#1": return l.getSigner2();
		default: return l.getDate();
		}
	}

	@Override
	public ProofDetail getArchive(long id)
	{
		Archive a = archives.get(id);
		return a != null ? a.detail : null;
	}

	@Override
	public ProofExchangeResponse getExchanges(long id)
	{
		ProofExchangeResponse rsp = new ProofExchangeResponse();
		Archive a = archives.get(id);
		if (a != null)
			for (String type : Arrays.asList("request", "response"))
				for (ProofFileDescr file : a.files.values())
					if (file.getType().equals(type))
						rsp.getMsgList().add(file);
		rsp.setNbMsg(rsp.getMsgList().size());
		return rsp;
	}

	@Override
	public List<ProofFileDescr> getFiles(long id)
	{
		List<ProofFileDescr> groups = new ArrayList<>();
		Archive a = archives.get(id);
		if (a != null)
			for (Map.Entry<String, List<ProofFileDescr>> e : a.groups.entrySet())
			{
				ProofFileDescr group = new ProofFileDescr();
				group.setName(e.getKey());
				group.setGroup(e.getValue());
				groups.add(group);
			}
		return groups;
	}

	@Override
	public ProofFileResponse getProof(long id, String files)
	{
		ProofFileResponse rsp = new ProofFileResponse();
		Archive a = archives.get(id);
		if (a == null)
		{
			rsp.setRtnCode(1);
			return rsp;
		}
		List<Integer> ids = new ArrayList<>();
		for (String fileId : files.split(","))
		{
			if (!fileId.trim().matches("[0-9]+") || !a.files.containsKey(Integer.parseInt(fileId.trim())))
			{
				rsp.setRtnCode(2);
				return rsp;
			}
			ids.add(Integer.parseInt(fileId.trim()));
		}
		try
		{
			File zip = File.createTempFile("preuve-" + id + "-", ".zip", new File(exchDir));
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
			{
				for (Integer fileId : ids)
				{
					out.putNextEntry(new ZipEntry(a.files.get(fileId).getName()));
					out.write(a.contents.get(fileId).getBytes(StandardCharsets.UTF_8));
					out.closeEntry();
				}
			}
			rsp.setFilename(zip.getName());
			rsp.setRtnCode(0);
		}
		catch (IOException e)
		{
			rsp.setRtnCode(3);
		}
		return rsp;
	}
}
