/*
 * Runs the service in a process of its own and checks three things: its ports come from settings
 * written to its working directory, ShutDownMos ends it with exit code 0, and cleartables=true
 * empties toa_object.
 */
package toa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.Socket;

import org.junit.After;
import org.junit.Test;

public class MosServiceTest {
	private ServiceRunner service;

	@After
	public void stop() throws Exception {
		if (service != null)
			service.stop();
	}

	@Test
	public void startsFromItsWorkingDirectoryAndEndsOnShutDownMos() throws Exception {
		// the port comes from the working directory, not from the folder the process starts in
		service = new ServiceRunner("mos.socketserverport_low=" + (ServiceRunner.LOW + 10)).start("cleartables=true");
		assertTrue(ServiceRunner.http(ServiceRunner.ENDPOINT + "?wsdl", null).contains("name=\"ShutDownMos\""));
		// LOW + 10 is 10550 with the default port base, so connecting proves that both the
		// overridden low port and the unchanged high port listen.
		new Socket("localhost", ServiceRunner.LOW + 10).close();
		new Socket("localhost", ServiceRunner.HIGH).close();
		assertEquals(0, service.stop());
	}

	@Test
	public void clearTablesEmptiesWhatLoadTablesWouldLoad() throws Exception {
		ServiceRunner.execute("INSERT INTO toa_object (objID, objSlug, active) VALUES ('OLD1', 'old', 1)");
		service = new ServiceRunner().start();
		assertTrue(ServiceRunner.send(ServiceRunner.LOW, ServiceRunner.mos(1, "<mosReqObj><objID>OLD1</objID></mosReqObj>"), 1)
				.contains("<objSlug>old</objSlug>"));
		// The first service is stopped before the restart because both runs use the same ports.
		service.stop();
		service = new ServiceRunner().start("cleartables=true");
		assertEquals("0", ServiceRunner.sql("SELECT COUNT(*) FROM toa_object"));
	}
}
