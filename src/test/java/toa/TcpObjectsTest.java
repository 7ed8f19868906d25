/*
 * Runs the object side of the MOS service end to end. Each test starts the service through
 * ServiceRunner and sends MOS messages to its low port. It then checks the replies, the rows left
 * in toa_object and toa_path, and what a separately started NCS process wrote to its log. The
 * fields hold per-test state: the service, the NCS process with its log, and a counter that gives
 * each message in a test a fresh messageID. stop() tears down whichever of the two processes a
 * test started, so a test may start either, both or neither.
 */
package toa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static toa.ServiceRunner.sql;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** Object messages over the service's TCP port, answered at once (mos.messagepolling=false). */
public class TcpObjectsTest {
	/**
	 * Set by start() or directly by a test and left null otherwise, which is why stop() checks it.
	 */
	private ServiceRunner service;
	private Process ncs;
	private Path ncsLog;
	/**
	 * Post-incremented in send, so the first message of each test carries messageID 1, which the
	 * heartbeat test asserts.
	 */
	private int messageID = 1;

	@After
	public void stop() throws Exception {
		if (service != null)
			service.stop();
		if (ncs != null)
			ncs.destroy();
	}

	private void start(String... settings) throws Exception {
		// cleartables=true empties the tables first, so later COUNT(*) and single-row reads see
		// only this test's rows.
		service = new ServiceRunner(settings).start("cleartables=true");
	}

	private String send(String body, int replies) throws Exception {
		return ServiceRunner.send(ServiceRunner.LOW, ServiceRunner.mos(messageID++, body), replies);
	}

	private static String tag(String xml, String name) {
		// The non-greedy group returns only the first occurrence of the tag, and null when the tag
		// is absent.
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/** Starts the NCS stand-in where the service connects to (mos.socketclient01=localhost in conf/). */
	private void listen() throws Exception {
		// The NCS process writes to this file, and ncsGot polls it.
		ncsLog = Files.createTempFile("ncs", ".log");
		ncs = ServiceRunner.ncs(ncsLog, ServiceRunner.NCS_LOW, ServiceRunner.NCS_HIGH);
	}

	/** Whether the stand-in printed text within 10 s. */
	private boolean ncsGot(String text) throws Exception {
		// Polls up to 50 times with 200 ms pauses, which is about 10 s, rereading the whole log
		// each time. The final read repeats the check, so text written during the last sleep still
		// counts.
		for (int i = 0; i < 50 && !new String(Files.readAllBytes(ncsLog), "UTF-8").contains(text); i++)
			Thread.sleep(200);
		return new String(Files.readAllBytes(ncsLog), "UTF-8").contains(text);
	}

	@Test
	public void heartbeatAndReqMachInfoAreAnswered() throws Exception {
		// the heartbeat time is UTC whatever the machine's zone
		service = new ServiceRunner();
		// TZ affects only the service process. A zone nine hours from UTC makes a heartbeat time
		// written in local time fail both minute prefixes checked below.
		service.environment.put("TZ", "Asia/Tokyo");
		service.start("cleartables=true");
		// Minute precision: the reply passes if it starts with the minute taken before the send or
		// the one taken after, which covers a minute boundary crossed during the round trip.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		String before = utc.format(new Date());
		String heartbeat = send("<heartbeat><time>2026-12-17T10:00:00,000Z</time></heartbeat>", 1);
		String time = tag(heartbeat, "time");
		assertTrue(heartbeat, heartbeat.contains("<messageID>1</messageID><heartbeat>") && time.endsWith("+00:00")
				&& (time.startsWith(before) || time.startsWith(utc.format(new Date()))));
		String info = send("<reqMachInfo/>", 1);
		assertTrue(info, info.contains("<listMachInfo><manufacturer>toa</manufacturer>") && info.contains("<sn>1</sn>"));
		// connections that the NCS resets are closed too
		File fds = new File("/proc/" + ProcessHandle.current().children()
				.filter(p -> p.info().commandLine().orElse("").contains("toa.MosService")).findFirst().get().pid() + "/fd");
		// Finds the child process whose command line contains toa.MosService and counts its open
		// descriptors under /proc, which exists only on Linux.
		int open = fds.list().length;
		for (int i = 0; i < 20; i++) {
			try (Socket socket = new Socket("localhost", ServiceRunner.LOW)) {
				// Half a message: "<mos>" is 10 bytes in UTF-16BE, so the service is left waiting
				// mid-read when the reset arrives.
				socket.getOutputStream().write("<mos>".getBytes(StandardCharsets.UTF_16BE));
				Thread.sleep(50);
				// Linger on with a zero timeout makes the close at the end of the try block send a
				// reset instead of a normal close.
				socket.setSoLinger(true, 0);
			}
		}
		// Gives the service time to notice the resets. Allowing fewer than 10 extra descriptors
		// tolerates unrelated ones, while 20 leaked sockets would exceed the limit.
		Thread.sleep(4000);
		assertTrue(fds.list().length + " open, " + open + " before", fds.list().length < open + 10);
	}

	@Test
	public void mosObjIsCreatedReplacedMatchedToItsPlaceholderAndPushedToTheNcs() throws Exception {
		// The NCS must already listen when the service starts, so the service's own connection to
		// it succeeds.
		listen();
		start();
		// new: the file ending is cut from the slug
		String ack = send("<mosObj><objSlug>clip.mxf</objSlug><objDur>100</objDur></mosObj>", 1);
		// The message carried no objID, so this one was assigned by the service.
		String id = tag(ack, "objID");
		assertTrue(ack, ack.contains("<status>ACK</status>") && !id.isEmpty());
		assertEquals("clip", sql("SELECT objSlug FROM toa_object WHERE objID=?", id));
		assertTrue(ncsGot("<objID>" + id + "</objID><objSlug>clip</objSlug>"));
		// replacement by objID
		assertTrue(send("<mosObj><objID>" + id + "</objID><objSlug>clip2</objSlug><objDur>200</objDur></mosObj>", 1)
				.contains("<status>ACK</status>"));
		// Still one row, so the second message replaced the object instead of adding one; MAX over
		// one row simply reads its values.
		assertEquals("1 clip2 200", sql("SELECT CONCAT(COUNT(*), ' ', MAX(objSlug), ' ', MAX(objDur)) FROM toa_object"));
		// a slug of objID plus file ending fills that placeholder
		ack = send("<mosObj><objSlug>" + id + ".mxf</objSlug><objDur>300</objDur><objPaths>"
				+ "<objPath techDescription='MXF'>http://media/clip.mxf</objPath></objPaths></mosObj>", 1);
		assertTrue(ack, ack.contains("<objID>" + id + "</objID>") && ack.contains("<status>ACK</status>"));
		// The placeholder keeps its slug clip2 but takes the new duration 300 and the path.
		assertEquals("1 clip2 300", sql("SELECT CONCAT(COUNT(*), ' ', MAX(objSlug), ' ', MAX(objDur)) FROM toa_object"));
		assertEquals("http://media/clip.mxf", sql("SELECT objPath FROM toa_path"));
		assertTrue(ncsGot("<objPath techDescription='MXF'>http://media/clip.mxf</objPath>"));
	}

	@Test
	public void aFailedPushToTheNcsReconnectsAndSendsAgain() throws Exception {
		// No NCS is listening yet, so the service has nowhere to push until listen() runs inside
		// the loop.
		start();
		// the NCS comes up after the service, and again after it went away
		for (String id : new String[] { "L1", "L2" }) {
			// Each round starts a new NCS process. L2 arrives only if the service reconnects after
			// the round-one process was destroyed.
			listen();
			send("<mosObj><objID>" + id + "</objID><objSlug>late</objSlug></mosObj>", 1);
			assertTrue(ncsGot("<objID>" + id + "</objID>"));
			ncs.destroy();
			// Waits until the old process has exited before the next round starts another on the
			// same ports.
			ncs.waitFor();
		}
	}

	@Test
	public void mosObjCreateAcksAndSendsTheObjectAfter() throws Exception {
		start();
		// Waits for two replies: the mosAck and then the full mosObj.
		String replies = send("<mosObjCreate><objSlug>new clip</objSlug><objDur>50</objDur></mosObjCreate>", 2);
		// The objID is read from the database because mosObjCreate carries none.
		String id = sql("SELECT objID FROM toa_object WHERE objSlug='new clip'");
		// (?s) lets .* cross line breaks. The pattern requires the ack's closing </mos> to come
		// before the mosObj.
		assertTrue(replies, replies.matches("(?s).*<mosAck><objID>" + id + "</objID>.*<status>ACK</status>.*</mos>.*"
				+ "<mosObj><objID>" + id + "</objID><objSlug>new clip</objSlug>.*<objDur>50</objDur>.*"));
	}

	@Test
	public void mosReqObjAndMosReqAllFindTheObjects() throws Exception {
		start();
		send("<mosObj><objID>A1</objID><objSlug>a</objSlug></mosObj>", 1);
		assertTrue(send("<mosReqObj><objID>A1</objID></mosReqObj>", 1).contains("<mosObj><objID>A1</objID><objSlug>a</objSlug>"));
		String none = send("<mosReqObj><objID>NONE</objID></mosReqObj>", 1);
		assertTrue(none, none.endsWith("</mos>") && !none.contains("<mosObj>"));
		String all = send("<mosReqAll><pause>0</pause></mosReqAll>", 1);
		assertTrue(all, all.contains("<mosListAll><mosObj><objID>A1</objID>"));
		// A nonzero pause gets only a mosAck instead of the listing that pause 0 returns.
		String paused = send("<mosReqAll><pause>5</pause></mosReqAll>", 1);
		assertTrue(paused, paused.contains("<mosAck>") && paused.contains("<status>ACK</status>"));
	}

	@Test
	public void mosReqObjActionNewUpdateAndDeleteWithItsFiles() throws Exception {
		// Each folder is configured below as a path prefix, so the file names in the URLs map to
		// files in it.
		Path media = Files.createTempDirectory("media");
		for (String folder : new String[] { "hires", "proxy", "thumb" })
			Files.createDirectories(media.resolve(folder));
		// files[3] is given by its full local path rather than by a URL.
		Path[] files = { media.resolve("hires/f.mxf"), media.resolve("proxy/f.wmv"), media.resolve("thumb/f.jpg"), media.resolve("hires/f+1.mxf") };
		for (Path file : files)
			Files.createFile(file);
		String withFiles = "<mosObj><objID>F1</objID><objSlug>f</objSlug><objPaths><objPath>http://media/f.mxf</objPath>"
				+ "<objPath>http://media/f.mxf</objPath><objPath>" + files[3] + "</objPath><objProxyPath>http://media/f.wmv</objProxyPath>"
				+ "<objProxyPath>http://media/f.jpg</objProxyPath></objPaths></mosObj>";
		// without mos.deleteenabled nothing is deleted
		start("mos.deleteenabled", "mos.prefix_repositorypath=" + media.resolve("hires"));
		// The first start passes mos.deleteenabled with no value; the DELETE is then answered NACK
		// and the file stays.
		send(withFiles, 1);
		assertTrue(send("<mosReqObjAction operation='DELETE' objID='F1'/>", 1).contains("<status>NACK</status>"));
		assertTrue(Files.exists(files[0]));
		// Restarts with deletion enabled and all three prefixes, after starting the NCS so the
		// forwarded DELETE can be seen.
		service.stop();
		listen();
		start("mos.deleteenabled=true", "mos.prefix_repositorypath=" + media.resolve("hires"),
				"mos.prefix_proxypath=" + media.resolve("proxy"), "mos.prefix_thumbnailpath=" + media.resolve("thumb"));
		String ack = send("<mosReqObjAction operation='NEW'><objSlug>n</objSlug><objDur>10</objDur></mosReqObjAction>", 1);
		String id = tag(ack, "objID");
		assertTrue(ack, ack.contains("<status>ACK</status>"));
		assertEquals("10", sql("SELECT objDur FROM toa_object WHERE objID=? AND objSlug='n'", id));
		ack = send("<mosReqObjAction operation='UPDATE' objID='" + id + "'><objDur>20</objDur><description>u</description>"
				+ "</mosReqObjAction>", 1);
		assertTrue(ack, ack.contains("<status>ACK</status>"));
		assertEquals("20 u", sql("SELECT CONCAT(objDur, ' ', description) FROM toa_object WHERE objID=?", id));
		// The restart cleared the tables, so F1 has to be sent again before it can be deleted.
		send(withFiles, 1);
		ack = send("<mosReqObjAction operation='DELETE' objID='F1'/>", 1);
		assertTrue(ack, ack.contains("<objID>F1</objID>") && ack.contains("<status>ACK</status>"));
		// All four files must be gone, including the one named by a local path.
		for (Path file : files)
			assertFalse(file.toString(), Files.exists(file));
		assertEquals("0", sql("SELECT COUNT(*) FROM toa_object WHERE objID='F1'"));
		assertTrue(ncsGot("<mosReqObjAction operation='DELETE' objID='F1'>"));
	}

	@Test
	public void storedObjectsComeBackAfterARestartWithTheirDates() throws Exception {
		start();
		// The created time has a comma before its milliseconds, and the restarted service must
		// return it unchanged.
		send("<mosObj><objID>R1</objID><objSlug>r</objSlug><created>2026-12-17T10:00:00,500Z</created><objPaths>"
				+ "<objPath techDescription='MXF'>http://media/r.mxf</objPath></objPaths><mosExternalMetadata>"
				+ "<mosScope>STORY</mosScope><mosSchema>http://schema</mosSchema><mosPayload><a>1</a></mosPayload>"
				+ "</mosExternalMetadata></mosObj>", 1);
		service.stop();
		// Restarts without cleartables, so the object, its path and its metadata come back from
		// the database.
		service = new ServiceRunner().start();
		String obj = send("<mosReqObj><objID>R1</objID></mosReqObj>", 1);
		assertTrue(obj, obj.contains("<objSlug>r</objSlug>") && obj.contains("<created>2026-12-17T10:00:00,500Z</created>")
				&& obj.contains(">http://media/r.mxf</objPath>") && obj.contains("<mosSchema>http://schema</mosSchema>"));
	}
}
