// STAND-IN for the maker's proof sender thread (com.dallavio.preuves.client.ProofSender).
// run() only logs what it would send (cache table, proof server url, exchange folder, group size, since when),
// once every period until the thread is interrupted.
package com.dallavio.preuves.client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProofSender extends Thread
{
	private static Logger logger = LoggerFactory.getLogger(ProofSender.class);

	private String cacheTable;
	private String url;
	private String exchDir;
	private long period;
	private int groupSize;
	private String dateLast;

	public ProofSender(String cacheTable, String url, String exchDir)
	{
		this.cacheTable = cacheTable;
		this.url = url;
		this.exchDir = exchDir;
	}

	public void setPeriod(long period) { this.period = period; }
	public void setGroupSize(int groupSize) { this.groupSize = groupSize; }
	public void setDateLast(String dateLast) { this.dateLast = dateLast; }

	@Override
	public void run()
	{
		while (!isInterrupted())
		{
			logger.info("ProofSender: table {} -> {} (folder {}), groups of {}, since {}, every {} ms",
					cacheTable, url, exchDir, groupSize, dateLast, period);
			try
			{
				sleep(period);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}
}
