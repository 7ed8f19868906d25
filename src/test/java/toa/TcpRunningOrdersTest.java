/*
 * Runs running-order messages end to end. Each test starts the service with empty tables, creates
 * RO1, sends ro messages and compares two views of the result in the same "S1[I1, I2] S2[]"
 * notation: listed() parsed from an roReq reply and stored() built by SQL from the tables. Equal
 * strings therefore show that memory and database agree on story and item order. send
 * pre-increments the counter, so roCreate carries messageID 1. Several scenarios run twice, once
 * with mos.rewrite=false and once with true.
 */
package toa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** Running-order messages over the service's TCP port, answered at once (mos.messagepolling=false). */
public class TcpRunningOrdersTest {
	private ServiceRunner service;
	private Process ncs;
	private int messageID;

	/**
	 * RO1 is S1[I1, I2, I3] S2[I4] S3[], with running-order metadata schema A value 1, and S3 has
	 * its own metadata with value "story".
	 */
	static final String RO1 = "<roID>RO1</roID><roSlug>Show</roSlug>" + meta("A", "1")
			+ story("S1", item("I1") + item("I2") + item("I3")) + story("S2", item("I4")) + story("S3", meta("S", "story"));

	@After
	public void stop() throws Exception {
		if (service != null)
			service.stop();
		// Force-kills the process and waits, so the NCS ports are released before the next test.
		if (ncs != null)
			ncs.destroyForcibly().waitFor();
	}

	static String item(String id) {
		// The objID is O plus the item ID, for example OI1.
		return "<item><itemID>" + id + "</itemID><itemSlug>" + id + "</itemSlug><objID>O" + id + "</objID><mosID>toaserver</mosID></item>";
	}

	static String story(String id, String items) {
		// Every story carries storyNum 1, so order can only come from position.
		return "<story><storyID>" + id + "</storyID><storySlug>" + id + "</storySlug><storyNum>1</storyNum>" + items + "</story>";
	}

	static String meta(String schema, String value) {
		return "<mosExternalMetadata><mosScope>PLAYLIST</mosScope><mosSchema>" + schema + "</mosSchema><mosPayload><v>" + value
				+ "</v></mosPayload></mosExternalMetadata>";
	}

	String send(String body) throws Exception {
		return ServiceRunner.send(ServiceRunner.LOW, ServiceRunner.mos(++messageID, body), 1);
	}

	/** Starts the service with empty tables and creates RO1: S1[I1, I2, I3] S2[I4] S3[]. */
	void start(String... settings) throws Exception {
		service = new ServiceRunner(settings).start("cleartables=true");
		assertTrue(send("<roCreate>" + RO1 + "</roCreate>").contains("<roID>RO1</roID><roStatus>LOADED</roStatus>"));
	}

	/** Stories with their items as roReq lists them, e.g. "S1[I1, I2] S2[]". */
	String listed() throws Exception {
		String out = "";
		// The chunk before the first <story> holds no storyID as its first match, so its id is
		// null and it is skipped. Every later chunk starts with its storyID and then lists its
		// itemIDs.
		for (String story : send("<roReq><roID>RO1</roID></roReq>").split("<story>")) {
			Matcher m = Pattern.compile("<(storyID|itemID)>(.*?)</").matcher(story);
			List<String> items = new ArrayList<String>();
			String id = m.find() && m.group(1).equals("storyID") ? m.group(2) : null;
			while (id != null && m.find())
				items.add(m.group(2));
			// List.toString gives "[I1, I2, I3]" for S1 and "[]" for an empty story, so the S1
			// chunk adds " S1[I1, I2, I3]".
			out += id == null ? "" : " " + id + items;
		}
		return out.trim();
	}

	/** The same from the database. */
	static String stored() throws Exception {
		// For each story, joins its item IDs by itemorder with ", ", and IFNULL turns a story
		// without items into "". Stories are then joined by storyorder with spaces. It reads every
		// story in the table, which is only RO1 because the tables are cleared.
		return ServiceRunner.sql("SELECT GROUP_CONCAT(CONCAT(s.storyID, '[', IFNULL((SELECT GROUP_CONCAT(i.itemID ORDER BY i.itemorder"
				+ " SEPARATOR ', ') FROM toa_item i WHERE i.fk_id = s.id), ''), ']') ORDER BY s.storyorder SEPARATOR ' ') FROM toa_story s");
	}

	String action(String operation, String target, String source) throws Exception {
		// An empty target omits element_target entirely.
		return send("<roElementAction operation=\"" + operation + "\"><roID>RO1</roID>"
				+ (target.isEmpty() ? "" : "<element_target>" + target + "</element_target>") + "<element_source>" + source
				+ "</element_source></roElementAction>");
	}

	void act(String operation, String target, String source) throws Exception {
		String reply = action(operation, target, source);
		// act requires an ACK; refused elements are checked through action, which returns the raw
		// reply.
		assertTrue(operation + ": " + reply, reply.contains("<roStatus>ACK</roStatus>"));
	}

	@Test
	public void roCreateTellsTheNcsEachItemAndRoReqListsIt() throws Exception {
		File printed = Files.createTempFile("ncs", ".log").toFile();
		ncs = ServiceRunner.ncs(printed.toPath(), ServiceRunner.NCS_LOW, ServiceRunner.NCS_HIGH);
		start("mos.socketclient01=localhost");
		// Waits up to about 10 s for four roElementStat ITEM messages, one per item in RO1.
		for (int i = 0; i < 50 && count(new String(Files.readAllBytes(printed.toPath())), "<roElementStat element='ITEM'>") < 4; i++)
			Thread.sleep(200);
		assertEquals(4, count(new String(Files.readAllBytes(printed.toPath())), "<roElementStat element='ITEM'>"));
		// items without objPaths are listed in full, a story with its own metadata
		String list = send("<roReq><roID>RO1</roID></roReq>");
		assertTrue(list, list.contains("<roList><roID>RO1</roID><roSlug>Show</roSlug>") && list.contains("<v>story</v>"));
		assertEquals("S1[I1, I2, I3] S2[I4] S3[]", listed());
		assertTrue(send("<roReq><roID>RO2</roID></roReq>").contains("<roAck><roID>RO2</roID><roStatus>NOTFOUND</roStatus>"));
		assertTrue(send("<roReqAll/>").contains("<roListAll><ro><roID>RO1</roID><roSlug>Show</roSlug>"));
	}

	static int count(String text, String part) {
		// A limit of -1 keeps trailing empty pieces, so an occurrence at the very end still
		// counts. For example, "a<x>b<x>" splits into "a", "b", "" and gives 2.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void roReplaceRoMetadataReplaceAndRoDelete() throws Exception {
		start();
		assertTrue(send("<roReplace><roID>RO1</roID><roSlug>Show</roSlug>" + story("S9", item("I9")) + "</roReplace>")
				.contains("<roStatus>REPLACED</roStatus>"));
		assertEquals("S9[I9]", listed());
		assertEquals("S9[I9]", stored());
		// metadata is merged by schema: A is replaced, B is added
		assertTrue(send("<roMetadataReplace><roID>RO1</roID><roSlug>Late</roSlug>" + meta("A", "2") + meta("B", "3") + "</roMetadataReplace>")
				.contains("<roStatus>ACK</roStatus>"));
		String list = send("<roReq><roID>RO1</roID></roReq>");
		assertTrue(list, list.contains("<roSlug>Late</roSlug>") && list.contains("<v>2</v>") && list.contains("<v>3</v>") && !list.contains("<v>1</v>"));
		assertEquals("Late", ServiceRunner.sql("SELECT roSlug FROM toa_rundown"));
		// The regex strips the <v> tags, leaving the payloads of schemas A and B in order.
		assertEquals("2,3", ServiceRunner.sql("SELECT GROUP_CONCAT(mosPayload ORDER BY mosSchema) FROM toa_metadata WHERE fk_type='ROCREATETYPE'")
				.replaceAll("</?v>", ""));
		assertTrue(send("<roDelete><roID>RO1</roID></roDelete>").contains("<roStatus>ACK</roStatus>"));
		assertTrue(send("<roReq><roID>RO1</roID></roReq>").contains("<roStatus>NOTFOUND</roStatus>"));
		// The sum of the three counts is zero only if the delete removed the rundown with all its
		// stories and items.
		assertEquals("0", ServiceRunner.sql("SELECT (SELECT COUNT(*) FROM toa_rundown) + (SELECT COUNT(*) FROM toa_story) + (SELECT COUNT(*) FROM toa_item)"));
	}

	void elementActions(boolean rewrite) throws Exception {
		start("mos.rewrite=" + rewrite);
		// Trace: S1 S2 S3, insert before S2 gives S1 S4 S2 S3, replace S3 gives S1 S4 S2 S5, move
		// S5 before S1 gives S5 S1 S4 S2, delete gives S5 S1 S2, swap gives S2 S1 S5.
		act("INSERT", "<storyID>S2</storyID>", story("S4", item("I5")));
		act("REPLACE", "<storyID>S3</storyID>", story("S5", item("I6")));
		act("MOVE", "<storyID>S1</storyID>", "<storyID>S5</storyID>");
		act("DELETE", "", "<storyID>S4</storyID>");
		act("SWAP", "", "<storyID>S5</storyID><storyID>S2</storyID>");
		assertEquals("S2[I4] S1[I1, I2, I3] S5[I6]", listed());
		assertEquals(listed(), stored());
		// S1 items: I1 I7 I2 I3, replace I1 gives I8 I7 I2 I3, move I3 before I7 gives I8 I3 I7
		// I2, delete gives I8 I3 I2, swap gives I2 I3 I8.
		act("INSERT", "<storyID>S1</storyID><itemID>I2</itemID>", item("I7"));
		act("REPLACE", "<storyID>S1</storyID><itemID>I1</itemID>", item("I8"));
		act("MOVE", "<storyID>S1</storyID><itemID>I7</itemID>", "<itemID>I3</itemID>");
		act("DELETE", "<storyID>S1</storyID>", "<itemID>I7</itemID>");
		act("SWAP", "<storyID>S1</storyID>", "<itemID>I8</itemID><itemID>I2</itemID>");
		assertEquals("S2[I4] S1[I2, I3, I8] S5[I6]", listed());
		assertEquals(listed(), stored());
	}

	@Test
	public void roElementActionOnStoriesAndItems() throws Exception {
		elementActions(false);
	}

	@Test
	public void roElementActionOnStoriesAndItemsRewritingTheRunningOrder() throws Exception {
		elementActions(true);
	}

	/** Several elements in one message, then elements that are not placed or fail: the database keeps what memory holds. */
	void severalAndRefusedElements(boolean rewrite) throws Exception {
		start("mos.rewrite=" + rewrite);
		// Stories become S1 S4 S5 S2 S3, then S1 S4 S5 S2 S6 S7, then the move puts S7 and S2
		// before S1, in that order.
		act("INSERT", "<storyID>S2</storyID>", story("S4", "") + story("S5", ""));
		act("REPLACE", "<storyID>S3</storyID>", story("S6", "") + story("S7", ""));
		act("MOVE", "<storyID>S1</storyID>", "<storyID>S7</storyID><storyID>S2</storyID>");
		// S1 items become I1 I5 I6 I2 I3, then I7 I8 I5 I6 I2 I3, then the move puts I3 and I2
		// before I7.
		act("INSERT", "<storyID>S1</storyID><itemID>I2</itemID>", item("I5") + item("I6"));
		act("REPLACE", "<storyID>S1</storyID><itemID>I1</itemID>", item("I7") + item("I8"));
		act("MOVE", "<storyID>S1</storyID><itemID>I7</itemID>", "<itemID>I3</itemID><itemID>I2</itemID>");
		String expected = "S7[] S2[I4] S1[I3, I2, I7, I8, I5, I6] S4[] S5[] S6[]";
		assertEquals(expected, listed());
		assertEquals(expected, stored());
		// not placed: an unknown target story or item, a story that is already there
		act("INSERT", "<storyID>SX</storyID>", story("S9", ""));
		act("INSERT", "", story("S4", ""));
		act("INSERT", "<storyID>S2</storyID><itemID>IX</itemID>", item("I9"));
		assertTrue(action("DELETE", "", "<storyID>SX</storyID>").contains("<roStatus>FAILED</roStatus>"));
		// a move before an unknown story or item fails and leaves it where it was
		assertTrue(action("MOVE", "<storyID>SX</storyID>", "<storyID>S2</storyID>").contains("<roStatus>FAILED</roStatus>"));
		assertTrue(action("MOVE", "<storyID>S1</storyID><itemID>IX</itemID>", "<itemID>I2</itemID>").contains("<roStatus>FAILED</roStatus>"));
		assertEquals(expected, listed());
		assertEquals(expected, stored());
	}

	@Test
	public void roElementActionOfSeveralElementsAndOfRefusedOnes() throws Exception {
		severalAndRefusedElements(false);
	}

	@Test
	public void roElementActionOfSeveralElementsAndOfRefusedOnesRewritingTheRunningOrder() throws Exception {
		severalAndRefusedElements(true);
	}

	@Test
	public void mosItemReplaceRoElementStatAndRoReadyToAir() throws Exception {
		start();
		// Only the slug of I2 changes; its position and the other stories stay as they were.
		assertTrue(send("<mosItemReplace><roID>RO1</roID><storyID>S1</storyID>" + item("I2").replace("<itemSlug>I2", "<itemSlug>new")
				+ "</mosItemReplace>").contains("<roStatus>ACK</roStatus>"));
		assertTrue(send("<roReq><roID>RO1</roID></roReq>").contains("<itemID>I2</itemID><itemSlug>new</itemSlug>"));
		assertEquals("S1[I1, I2, I3] S2[I4] S3[]", stored());
		assertEquals("new", ServiceRunner.sql("SELECT itemSlug FROM toa_item WHERE itemID='I2'"));
		// The reply echoes the IDs with roStatus UNKNOWN.
		assertTrue(send("<roElementStat element=\"ITEM\"><roID>RO1</roID><storyID>S1</storyID><itemID>I1</itemID><objID>OI1</objID>"
				+ "<itemChannel>A</itemChannel><status>PLAY</status><time>2024-01-01T10:00:00</time></roElementStat>")
				.contains("<roID>RO1</roID><roStatus>UNKNOWN</roStatus><storyID>S1</storyID><itemID>I1</itemID>"));
		assertTrue(send("<roReadyToAir><roID>RO1</roID><roAir>READY</roAir></roReadyToAir>").contains("<roStatus>ACK</roStatus>"));
		assertEquals("READY", ServiceRunner.sql("SELECT status FROM toa_rundown"));
	}

	void storySend(boolean rewrite) throws Exception {
		start("mos.rewrite=" + rewrite);
		// G1 has objID EMBEDDED and mosID toaserver and becomes an item with slug "CG: " plus the
		// story slug. V1 has neither and does not appear in the listing.
		String body = "<storyBody><p>Text</p><storyItem><itemID>G1</itemID><itemSlug>g</itemSlug><objID>EMBEDDED</objID>"
				+ "<mosID>toaserver</mosID></storyItem><storyItem><itemID>V1</itemID><objID>OV1</objID></storyItem></storyBody>";
		assertTrue(send("<roStorySend><roID>RO1</roID><storyID>S1</storyID><storySlug>News</storySlug><storyNum>1</storyNum>" + body
				+ "</roStorySend>").contains("<status>ACK</status>"));
		String list = send("<roReq><roID>RO1</roID></roReq>");
		assertTrue(list, list.contains("<storySlug>News</storySlug>") && list.contains("<itemID>G1</itemID><itemSlug>CG: News</itemSlug>"));
		// false keeps the story's other items, true only its graphics
		assertEquals(rewrite ? "S1[G1] S2[I4] S3[]" : "S1[I1, I2, I3, G1] S2[I4] S3[]", listed());
		assertEquals(listed(), stored());
		assertEquals("CG: News", ServiceRunner.sql("SELECT itemSlug FROM toa_item WHERE itemID='G1'"));
		// an unknown story fails and leaves the running order as it is
		assertTrue(send("<roStorySend><roID>RO1</roID><storyID>SX</storyID><storySlug>X</storySlug><storyNum>1</storyNum>" + body
				+ "</roStorySend>").contains("<roStatus>FAILED</roStatus>"));
		assertEquals(listed(), stored());
	}

	@Test
	public void roStorySendReplacesTheStoryAndItsEmbeddedGraphicsBecomeItems() throws Exception {
		storySend(false);
	}

	@Test
	public void roStorySendRewritingTheRunningOrder() throws Exception {
		storySend(true);
	}

	@Test
	public void runningOrdersComeBackAfterARestartInTheirOrder() throws Exception {
		start();
		// S3 moves before S1 and I1 swaps with I3, which gives S3[] S1[I3, I2, I1] S2[I4]. The
		// restart below has no cleartables, so this order must be rebuilt from the database.
		act("MOVE", "<storyID>S1</storyID>", "<storyID>S3</storyID>");
		act("SWAP", "<storyID>S1</storyID>", "<itemID>I1</itemID><itemID>I3</itemID>");
		service.stop();
		service = new ServiceRunner().start();
		assertEquals("S3[] S1[I3, I2, I1] S2[I4]", listed());
		String list = send("<roReq><roID>RO1</roID></roReq>");
		// Both the running-order metadata and the S3 story metadata survive the restart.
		assertTrue(list, list.contains("<v>1</v>") && list.contains("<v>story</v>"));
	}
}
