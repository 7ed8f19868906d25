/*
 * Runs the service with mos.messagepolling=true, where XMLServer.processMessage hands incoming
 * messages to the SocketHandler queues instead of answering them at once, and checks that each
 * reply still comes back on the connection it came in on. Helpers build MOS messages, start NCS
 * processes for the service to connect to, and poll files, the log or SQL results until a pattern
 * shows up, because those effects appear only some time after a message is sent. Every test keeps
 * its runner and NCS processes in fields so that stop() can end them.
 */
package toa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static toa.ServiceRunner.*;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** mos.messagepolling=true: queued incoming and outgoing messages, toa_message, acknowledgements, the link to the NCS. */
public class PollingTest {
	/**
	 * Every test here passes this setting first to its ServiceRunner.
	 */
	private static final String POLLING = "mos.messagepolling=true";
	private ServiceRunner service;
	/**
	 * Filled by ncs() and destroyed after each test, so the ports these processes hold are free
	 * for the next test.
	 */
	private final List<Process> standIns = new ArrayList<Process>();

	/**
	 * Stops the service first and then destroys each NCS process; a test that started none leaves
	 * the list empty.
	 */
	@After
	public void stop() throws Exception {
		if (service != null)
			service.stop();
		for (Process p : standIns)
			p.destroy();
	}

	/** Sends a message and checks that the reply to it, of the given kind, comes back over the same connection. */
	private static String answers(int port, int messageID, String body, String reply) throws Exception {
		// With count 1, send stops reading once the text holds one </mos>: splitting it then gives
		// two parts, and 2 <= 1 ends the loop. Otherwise it stops after 30 seconds of silence.
		String received = send(port, mos(messageID, body), 1);
		// The messageID must be followed directly by the reply element, for example
		// <messageID>2</messageID><listMachInfo>. On failure, the whole received text becomes the
		// message.
		assertTrue(received, received.contains("<messageID>" + messageID + "</messageID><" + reply + ">"));
		return received;
	}

	private static String objList(String query) {
		// listReturnEnd is left empty and the query elements follow the fixed fields; a test may
		// still rewrite the queryID q afterwards.
		return "<mosReqObjList username=\"u\"><queryID>q</queryID><listReturnStart>1</listReturnStart><listReturnEnd/>" + query + "</mosReqObjList>";
	}

	/** Starts the NCS stand-in and returns the file it prints to. */
	private Path ncs(int low, int high, String... noreply) throws Exception {
		Path out = Files.createTempFile("ncs", ".log");
		// The process is recorded before the file is returned, so stop() destroys it even if a
		// later step fails.
		standIns.add(ServiceRunner.ncs(out, low, high, noreply));
		return out;
	}

	private static int freePort() throws IOException {
		// Binding port 0 lets the system pick a free port, and closing the socket at once leaves a
		// number that nothing listens on.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Waits until the text has a match of regex and returns the match. */
	private static Matcher await(Callable<String> text, String regex) throws Exception {
		// DOTALL lets . cross line breaks, since the NCS output spans many lines.
		Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
		// Polls every 200 ms for up to 30 seconds and calls text again on each try, because files
		// and tables keep growing.
		for (long until = System.currentTimeMillis() + 30000; System.currentTimeMillis() < until; Thread.sleep(200)) {
			Matcher m = pattern.matcher(text.call());
			if (m.find())
				return m;
		}
		// On timeout, the failure names the pattern and the text read last.
		throw new AssertionError("no " + regex + " in " + text.call());
	}

	@Test
	public void answersObjectMessagesOnThePortTheyCameInAndDropsOtherMosIDs() throws Exception {
		service = new ServiceRunner(POLLING).start("cleartables=true");
		answers(HIGH, 1, "<heartbeat><time>t</time></heartbeat>", "heartbeat");
		answers(LOW, 2, "<reqMachInfo/>", "listMachInfo");
		// The objID the service assigned comes back in the mosAck and is kept for the later
		// requests.
		String objID = answers(LOW, 3, "<mosObj><objSlug>sunset</objSlug><description>beach at dusk</description></mosObj>", "mosAck")
				.replaceAll(".*<objID>(.*)</objID>.*", "$1");
		answers(LOW, 4, "<mosObjCreate><objSlug>placeholder</objSlug></mosObjCreate>", "mosAck");
		assertTrue(answers(LOW, 5, "<mosReqObj><objID>" + objID + "</objID></mosReqObj>", "mosObj").contains("<objSlug>sunset</objSlug>"));
		// mosReqAll gets two messages, a mosAck and then a mosListAll, so count is 2. The listed
		// objects must include the one made with mosObjCreate.
		assertTrue(send(LOW, mos(6, "<mosReqAll><pause>0</pause></mosReqAll>"), 2).matches(".*<mosAck>.*<mosListAll>.*<objSlug>placeholder</objSlug>.*"));
		// Renames sunset to sunrise; the generalSearch for messageID 9 expects the new slug.
		answers(LOW, 7, "<mosReqObjAction operation=\"UPDATE\" objID=\"" + objID + "\"><objSlug>sunrise</objSlug></mosReqObjAction>", "mosAck");
		answers(LOW, 8, "<mosReqSearchableSchema username=\"u\"/>", "mosListSearchableSchema");
		// generalSearch looks through all fields, the XPath of a searchField runs over the objects
		assertTrue(answers(LOW, 9, objList("<generalSearch>dusk</generalSearch>"), "mosObjList")
				.matches(".*<listReturnTotal>1</listReturnTotal><list><mosObj><objID>" + objID + "</objID><objSlug>sunrise</objSlug>.*"));
		// This XPath matches only the object whose objSlug is placeholder, so the total is 1.
		assertTrue(answers(LOW, 10, objList("<searchGroup><searchField XPath=\"/.[objSlug='placeholder']\"/></searchGroup>"), "mosObjList")
				.matches(".*<listReturnTotal>1</listReturnTotal><list><mosObj><objID>[^<]+</objID><objSlug>placeholder</objSlug>.*"));
		// both together list what each finds; the queryID comes back as it was sent
		String both = answers(LOW, 11, objList("<generalSearch>dusk</generalSearch><searchGroup><searchField XPath=\"/.[objSlug='placeholder']\"/>"
				+ "</searchGroup>").replace("<queryID>q<", "<queryID>news&amp;sport<"), "mosObjList");
		// A total of 2 means each search found its own object. The escaped &amp; in the queryID
		// must come back exactly as sent.
		assertTrue(both, both.contains("<queryID>news&amp;sport</queryID>") && both.contains("<listReturnTotal>2</listReturnTotal>")
				&& both.contains("<objSlug>sunrise</objSlug>") && both.contains("<objSlug>placeholder</objSlug>"));
		// With count 0 the read loop never runs, since even empty text splits into one part, so
		// the message with mosID other is only written.
		send(LOW, "<mos><mosID>other</mosID><ncsID>toancs</ncsID><messageID>12</messageID><reqMachInfo/></mos>", 0);
		// A later message with the right IDs must still be answered after the dropped one.
		answers(LOW, 13, "<reqMachInfo/>", "listMachInfo");
		assertTrue(service.log().contains("Message contains unknown NCSID or MOSID."));
		// The log must hold the warning and no listMachInfo answer to messageID 12.
		assertFalse(service.log().contains("<messageID>12</messageID><listMachInfo>"));
	}

	@Test
	public void answersRunningOrderMessagesOnThePortTheyCameIn() throws Exception {
		// All running-order messages go to the HIGH port. They build on one another, starting from
		// RO1 with story S1, so the order of the steps matters.
		service = new ServiceRunner(POLLING).start("cleartables=true");
		String story = "<story><storyID>S1</storyID><storySlug>first</storySlug><item><itemID>I1</itemID><objID>O1</objID><mosID>toaserver</mosID></item></story>";
		answers(HIGH, 1, "<roCreate><roID>RO1</roID><roSlug>news</roSlug>" + story + "</roCreate>", "roAck");
		answers(HIGH, 2, "<roReplace><roID>RO1</roID><roSlug>news</roSlug>" + story + "</roReplace>", "roAck");
		answers(HIGH, 3, "<roMetadataReplace><roID>RO1</roID><roSlug>late news</roSlug></roMetadataReplace>", "roAck");
		// The roList must carry the slug set by roMetadataReplace in messageID 3.
		assertTrue(answers(HIGH, 4, "<roReq><roID>RO1</roID></roReq>", "roList").contains("<roSlug>late news</roSlug>"));
		answers(HIGH, 5, "<roReqAll/>", "roListAll");
		// INSERT adds story S2 at the target story S1 of RO1.
		answers(HIGH, 6, "<roElementAction operation=\"INSERT\"><roID>RO1</roID><element_target><storyID>S1</storyID></element_target>"
				+ "<element_source><story><storyID>S2</storyID><storySlug>second</storySlug></story></element_source></roElementAction>", "roAck");
		answers(HIGH, 7, "<mosItemReplace><roID>RO1</roID><storyID>S1</storyID><item><itemID>I1</itemID><objID>O1</objID></item></mosItemReplace>", "roAck");
		answers(HIGH, 8, "<roElementStat element=\"ITEM\"><roID>RO1</roID><storyID>S1</storyID><itemID>I1</itemID><objID>O1</objID><status>PLAY</status></roElementStat>", "roAck");
		answers(HIGH, 9, "<roReadyToAir><roID>RO1</roID><roAir>READY</roAir></roReadyToAir>", "roAck");
		answers(HIGH, 10, "<roStorySend><roID>RO1</roID><storyID>S1</storyID><storySlug>first</storySlug><storyBody><p>text</p></storyBody></roStorySend>", "roAck");
		// roDelete comes last because every earlier message needs RO1.
		answers(HIGH, 11, "<roDelete><roID>RO1</roID></roDelete>", "roAck");
	}

	@Test
	public void logsEveryMessageButHeartbeatsInToaMessageWithItsDoneFlag() throws Exception {
		service = new ServiceRunner(POLLING).start();
		// The table is emptied only after the service is up, so the rows counted below come from
		// the messages sent here.
		execute("DELETE FROM toa_message");
		answers(HIGH, 1, "<heartbeat><time>t</time></heartbeat>", "heartbeat");
		answers(LOW, 2, "<reqMachInfo/>", "listMachInfo");
		// With pause 5, only the mosAck is read here; answers waits for one reply.
		answers(LOW, 3, "<mosReqAll><pause>5</pause></mosReqAll>", "mosAck");
		// one row per message (type, out, done), written on queueing and rewritten when done; a mosReqAll gets one answer
		await(() -> sql("SELECT GROUP_CONCAT(CONCAT(messageId, ':', messageType, outu, done) ORDER BY id) FROM toa_message"),
				"^2:301,2:411,3:901,3:1011$");
	}

	@Test
	public void heartbeatsWaitForTheNcsAnswerAndAreResentThenDroppedWithoutOne() throws Exception {
		// heartbeats alternate ports, the first goes to the high one: the stand-in there answers, the one on the low port does not
		Path answering = ncs(NCS_HIGH, freePort()), silent = ncs(NCS_LOW, freePort(), "noreply");
		// Heartbeats and resends run on one-second intervals, and mos.messageresendmaxretries=2
		// limits how often one heartbeat is repeated.
		service = new ServiceRunner(POLLING, "mos.heartbeatspermillisec=1000", "mos.messageresendinmillisec=1000",
				"mos.messageresendmaxretries=2").start();
		// The backreference \1 holds the first heartbeat's ID. The lookahead (?!\1<) requires the
		// last heartbeat to have a different ID, so the match ends once the service gave up on the
		// first one.
		Matcher resent = await(() -> Files.readString(silent),
				"<messageID>(\\d+)</messageID><heartbeat>.*<messageID>\\1</messageID>.*<messageID>\\1</messageID>.*<messageID>(?!\\1<)\\d+</messageID><heartbeat>");
		// Splitting the match on that ID's tag gives one more part than there are occurrences: 3
		// occurrences give 4 parts, minus 1 is 3, the first send plus two resends.
		assertEquals(3, resent.group().split("<messageID>" + resent.group(1) + "<").length - 1);
		// answered ones are never resent, and the next heartbeat follows
		List<String> answered = Pattern.compile("<messageID>(\\d+)<").matcher(await(() -> Files.readString(answering), "(<heartbeat>.*){3}").group())
				.results().map(r -> r.group(1)).toList();
		// A set the same size as the list means no messageID the answering NCS received was
		// repeated.
		assertEquals(answered.size(), new HashSet<String>(answered).size());
	}

	@Test
	public void connectsToTheBuddyWhenTheMainHostCannotBeReached() throws Exception {
		// The only NCS listens on NCS_LOW and NCS_HIGH, which serve here as the buddy's ports.
		Path buddy = ncs(NCS_LOW, NCS_HIGH);
		// Nothing listens on this just-freed port, so the main host's high connection is refused
		// and XMLSocket.connect tries the buddy.
		int closed = freePort();
		service = new ServiceRunner(POLLING, "mos.heartbeatspermillisec=1000", "mos.socketclientport01_high=" + closed,
				"mos.socketbuddy=localhost", "mos.socketbuddyport_high=" + NCS_HIGH).start();
		// The NCS output must show a heartbeat that arrived on NCS_HIGH, meaning it came through
		// the buddy connection.
		await(() -> Files.readString(buddy), NCS_HIGH + ": <mos>.*<heartbeat>");
		// XMLSocket logs the failed attempt on the main port before it falls back.
		assertTrue(service.log().contains("Cannot connect to localhost:" + closed));
	}
}
