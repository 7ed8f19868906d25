/*
 * Calls the service's SOAP operations the way a client would, then checks the answers against what
 * the TCP MOS ports return and what the database tables hold, so both front ends are seen to share
 * objects and running orders. Most MOS operations take one argument that call() fills with a fixed
 * header and the body, while operations such as heartbeat, Login or backupTables are posted
 * through ServiceRunner.soap directly. EchoMam overrides three MAMVidispine methods so that one
 * test can tell whether copy and asset lookups reach the plug-in named in mos.mampluginname.
 */
package toa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static toa.ServiceRunner.HIGH;
import static toa.ServiceRunner.LOW;
import static toa.ServiceRunner.mos;
import static toa.ServiceRunner.send;
import static toa.ServiceRunner.sql;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;

import com.mosprotocol.webservices.Asset;
import com.mosprotocol.webservices.MosObjType;

import toa.mam.MAMVidispine;

/** Every operation of MosManager, called as a SOAP client calls it on the published endpoint. */
public class SoapTest {
	/**
	 * It has messageID 1 and the same mosID and ncsID that ServiceRunner.mos puts in TCP messages,
	 * so SOAP and TCP messages name the same systems.
	 */
	private static final String HEADER = "<mosHeaderInput><messageID>1</messageID><mosID>toaserver</mosID><ncsID>toancs</ncsID></mosHeaderInput>";
	private ServiceRunner service;

	/**
	 * Stops the service after each test so that its ports and endpoint are free for the next one.
	 */
	@After
	public void stop() throws Exception {
		if (service != null)
			service.stop();
	}

	/** an operation whose one argument is a MOS message with its header */
	private static String call(String operation, String body) throws Exception {
		// The header and body share one arg0 element, and soap() wraps it in an element named
		// after the operation inside the SOAP body.
		return ServiceRunner.soap(operation, "<arg0>" + HEADER + body + "</arg0>");
	}

	@Test
	public void objectsMadeBySoapAreTheObjectsOfTheTcpSideAndTheDatabase() throws Exception {
		// cleartables=true empties the tables at start, so a count such as listReturnTotal 1 below
		// sees only objects made in this test.
		service = new ServiceRunner().start("cleartables=true");
		// the live lists of paths and metadata travel in both directions
		assertTrue(call("mosObj", "<mosObjInput><objID>SOAP1</objID><objSlug>clip</objSlug><objPaths><objPath><objPathType>"
				+ "<objPath>//srv/clip.mxf</objPath><techDescription>MXF</techDescription></objPathType></objPath></objPaths>"
				+ "<mosExternalMetadata><mosExternalMetadataType><mosSchema>http://s</mosSchema><mosPayload>p1</mosPayload>"
				+ "</mosExternalMetadataType></mosExternalMetadata></mosObjInput>").contains("<status>ACK</status>"));
		// The row written for the SOAP object is read straight from toa_object.
		assertEquals("clip", sql("SELECT objSlug FROM toa_object WHERE objID = 'SOAP1'"));
		// The same object requested over the LOW TCP port carries its path, which shows that SOAP
		// writes reach the TCP side.
		assertTrue(send(LOW, mos(2, "<mosReqObj><objID>SOAP1</objID></mosReqObj>"), 1).contains("//srv/clip.mxf"));
		String found = call("mosReqObj", "<objID>SOAP1</objID>");
		// The answer must hold both the path and the external metadata payload sent with mosObj.
		assertTrue(found, found.contains("<objPath>//srv/clip.mxf</objPath>") && found.contains("<mosPayload>p1</mosPayload>"));
		// For an unknown objID, the answer must carry NOTFOUND in statusDescription.
		assertTrue(call("mosReqObj", "<objID>NONE</objID>").contains("<statusDescription>NOTFOUND</statusDescription>"));

		// an object from the TCP side is listed over SOAP
		send(LOW, mos(3, "<mosObj><objID>TCP1</objID><objSlug>tcpclip</objSlug><objGroup>G</objGroup></mosObj>"), 1);
		// mosListAll takes an empty arg0 with no header, and must list the object from each side.
		String all = ServiceRunner.soap("mosListAll", "<arg0/>");
		assertTrue(all, all.contains("<objID>TCP1</objID>") && all.contains("<objID>SOAP1</objID>"));
		// mosReqAll with pause 0 is only checked for its ACK.
		assertTrue(call("mosReqAll", "<pauseInput>0</pauseInput>").contains("<status>ACK</status>"));

		// a placeholder (no paths) is among toaGetPlaceholders, the object with a path is not
		String created = call("mosObjCreate", "<mosObjCreateInput><objSlug>holder</objSlug></mosObjCreateInput>");
		// A create with only a slug makes an object without paths.
		assertTrue(created, created.contains("<status>ACK</status>"));
		// toaGetPlaceholders takes no argument. The SOAP1 check is a plain substring test, so any
		// mention of that ID in the answer fails it.
		String holders = ServiceRunner.soap("toaGetPlaceholders", "");
		assertTrue(holders, holders.contains("<objSlug>holder</objSlug>") && !holders.contains("SOAP1"));

		// UPDATE changes the description; the next lines look for it in the table and through a
		// search.
		assertTrue(call("mosReqObjAction", "<mosReqObjActionInput><operation>UPDATE</operation><objID>SOAP1</objID>"
				+ "<description>changed</description></mosReqObjActionInput>").contains("<status>ACK</status>"));
		assertEquals("changed", sql("SELECT description FROM toa_object WHERE objID = 'SOAP1'"));
		// A generalSearch for the new description must find SOAP1 alone, with a total of 1.
		String search = call("mosReqObjList", "<mosReqObjListInput><generalSearch>changed</generalSearch></mosReqObjListInput>");
		assertTrue(search, search.contains("<listReturnTotal>1</listReturnTotal>") && search.contains("<objID>SOAP1</objID>"));
	}

	@Test
	public void runningOrdersAreSharedWithTheTcpSide() throws Exception {
		// SOAP and TCP requests alternate on the same running orders: RS is made by SOAP and RT
		// over the HIGH port.
		service = new ServiceRunner().start("cleartables=true");
		// made by SOAP, answered over TCP
		assertTrue(call("roCreate", "<roCreateInput><roID>RS</roID><roSlug>soap show</roSlug><story><storyType><storyID>S1</storyID>"
				+ "<item><itemType><itemID>I1</itemID><objID>O1</objID></itemType></item></storyType><storyType><storyID>S2</storyID>"
				+ "<item><itemType><itemID>I2</itemID><objID>O2</objID></itemType></item></storyType></story></roCreateInput>")
				.contains("<roStatus>LOADED</roStatus>"));
		// The TCP roList must show RS, including the item of its second story.
		String list = send(HIGH, mos(2, "<roReq><roID>RS</roID></roReq>"), 1);
		assertTrue(list, list.contains("<roSlug>soap show</roSlug>") && list.contains("<itemID>I2</itemID>"));

		// made over TCP, answered by SOAP as a RoListType with its stories and items
		send(HIGH, mos(3, "<roCreate><roID>RT</roID><roSlug>tcp show</roSlug><story><storyID>T1</storyID><storySlug>t</storySlug>"
				+ "<item><itemID>J1</itemID><objID>O3</objID><mosID>toaserver</mosID></item></story></roCreate>"), 1);
		// roReq over SOAP must return RT with its story T1 and item J1.
		String ro = call("roReq", "<roID>RT</roID>");
		assertTrue(ro, ro.contains("<roSlug>tcp show</roSlug>") && ro.contains("<storyID>T1</storyID>") && ro.contains("<itemID>J1</itemID>"));
		// The arg0 holds only the header, and the answer must list both running orders.
		String every = call("roReqAll", "");
		assertTrue(every, every.contains("<roID>RS</roID>") && every.contains("<roID>RT</roID>"));

		// roChannel, roEdStart, roEdDur and roTrigger are sent empty, and the new slug must still
		// be taken.
		assertTrue(call("roMetadataReplace", "<roMetadataReplaceInput><roID>RS</roID><roSlug>renamed</roSlug><roChannel/><roEdStart/>"
				+ "<roEdDur/><roTrigger/><mosExternalMetadata><mosExternalMetadataType><mosSchema>http://s</mosSchema>"
				+ "<mosPayload>m</mosPayload></mosExternalMetadataType></mosExternalMetadata></roMetadataReplaceInput>")
				.contains("<roStatus>ACK</roStatus>"));
		// roID, storyID and itemInput sit directly in arg0 next to the header, with no input
		// element around them.
		assertTrue(call("mosItemReplace", "<roID>RS</roID><storyID>S1</storyID><itemInput><itemID>I1</itemID><itemSlug>new item</itemSlug>"
				+ "<objID>O1</objID></itemInput>").contains("<status>ACK</status>"));
		// SWAP names its two stories inside a nested storyID list; afterwards S2 must come before
		// S1.
		assertTrue(call("roElementAction", "<operation>SWAP</operation><roElementActionInput><roID>RS</roID><elementSource><storyID>"
				+ "<storyID>S1</storyID><storyID>S2</storyID></storyID></elementSource></roElementActionInput>").contains("<roStatus>ACK</roStatus>"));
		// The body is sent escaped, so its markup travels as text inside storyBody.
		assertTrue(call("roStorySend", "<roStorySendInput><roID>RS</roID><storyID>S2</storyID><storySlug>sent</storySlug><storyBody>"
				+ "<storyBody>&lt;p&gt;text&lt;/p&gt;</storyBody></storyBody></roStorySendInput>").contains("<roStatus>ACK</roStatus>"));
		// One roReq checks all four changes: the new slug, the item slug, the swapped order by
		// comparing indexOf positions, and the slug of the sent story.
		list = send(HIGH, mos(4, "<roReq><roID>RS</roID></roReq>"), 1);
		assertTrue(list, list.contains("<roSlug>renamed</roSlug>") && list.contains("<itemSlug>new item</itemSlug>")
				&& list.indexOf("<storyID>S2</storyID>") < list.indexOf("<storyID>S1</storyID>") && list.contains("<storySlug>sent</storySlug>"));
		// The rename also reaches the toa_rundown table.
		assertEquals("renamed", sql("SELECT roSlug FROM toa_rundown WHERE roID = 'RS'"));

		// A status for a STORY must be answered with the roID and storyID it named.
		String stat = call("roElementStat", "<element>STORY</element><roElementStatInput><roID>RS</roID><storyID>S1</storyID>"
				+ "<status>PLAY</status></roElementStatInput>");
		assertTrue(stat, stat.contains("<roID>RS</roID>") && stat.contains("<storyID>S1</storyID>"));
		// The READY set here is read back by getRoReadyToAir as roStatus READY.
		assertTrue(call("roReadyToAir", "<roID>RS</roID><roAir>READY</roAir>").contains("<roStatus>ACK</roStatus>"));
		assertTrue(call("getRoReadyToAir", "<roID>RS</roID>").contains("<roStatus>READY</roStatus>"));

		// arg0 holds only the roID, with no header.
		assertTrue(ServiceRunner.soap("roDelete", "<arg0><roID>RT</roID></arg0>").contains("<roStatus>ACK</roStatus>"));
		// After the delete, roReq for RT over TCP gets a roAck.
		assertTrue(send(HIGH, mos(5, "<roReq><roID>RT</roID></roReq>"), 1).contains("<roAck>"));
	}

	@Test
	public void requestsWithoutOptionalElementsActAsTheSameMessageOverTcp() throws Exception {
		// Each request leaves out optional elements, and the result is checked in the tables or
		// over TCP.
		service = new ServiceRunner().start("cleartables=true");
		// a running order without stories is stored
		assertTrue(call("roCreate", "<roCreateInput><roID>R0</roID><roSlug>none</roSlug></roCreateInput>").contains("<roStatus>LOADED</roStatus>"));
		// sql() fills the ? with R0 through setString.
		assertEquals("none", sql("SELECT roSlug FROM toa_rundown WHERE roID = ?", "R0"));
		assertTrue(call("roReplace", "<roReplaceInput><roID>R0</roID><roSlug>still none</roSlug></roReplaceInput>").contains("<roStatus>REPLACED</roStatus>"));
		assertEquals("still none", sql("SELECT roSlug FROM toa_rundown WHERE roID = ?", "R0"));
		// a story without items gets items later
		assertTrue(call("roCreate", "<roCreateInput><roID>R1</roID><roSlug>show</roSlug><story><storyType><storyID>S1</storyID></storyType>"
				+ "</story></roCreateInput>").contains("<roStatus>LOADED</roStatus>"));
		// This INSERT has an item as its source and story S1 as its target, adding an item to a
		// story that had none.
		assertTrue(send(HIGH, mos(2, "<roElementAction operation=\"INSERT\"><roID>R1</roID><element_target><storyID>S1</storyID>"
				+ "</element_target><element_source><item><itemID>I1</itemID><objID>O1</objID></item></element_source></roElementAction>"), 1)
				.contains("<roStatus>ACK</roStatus>"));
		String list = send(HIGH, mos(3, "<roReq><roID>R1</roID></roReq>"), 1);
		// The roList must now show S1 holding item I1.
		assertTrue(list, list.contains("<story><storyID>S1</storyID>") && list.contains("<item><itemID>I1</itemID>"));
		// metadata replaced by roID and roSlug alone, an item replaced without objID
		assertTrue(call("roMetadataReplace", "<roMetadataReplaceInput><roID>R1</roID><roSlug>renamed</roSlug></roMetadataReplaceInput>")
				.contains("<roStatus>ACK</roStatus>"));
		// Only roID and roSlug were sent, yet the stored slug changes.
		assertEquals("renamed", sql("SELECT roSlug FROM toa_rundown WHERE roID = ?", "R1"));
		// itemInput has no objID, and the item's slug must still change in toa_item.
		assertTrue(call("mosItemReplace", "<roID>R1</roID><storyID>S1</storyID><itemInput><itemID>I1</itemID><itemSlug>new</itemSlug>"
				+ "</itemInput>").contains("<status>ACK</status>"));
		assertEquals("new", sql("SELECT itemSlug FROM toa_item WHERE itemID = ?", "I1"));
		// objects without a slug are made and leave the placeholder search working
		call("mosObj", "<mosObjInput><objID>X1</objID></mosObjInput>");
		// NEW without an objID or slug must still answer with an objID.
		assertTrue(call("mosReqObjAction", "<mosReqObjActionInput><operation>NEW</operation></mosReqObjActionInput>").contains("<objID>"));
		call("mosObjCreate", "<mosObjCreateInput/>");
		// The slugless calls just before are not checked. This create with a slug must still be
		// acknowledged after them.
		assertTrue(call("mosObjCreate", "<mosObjCreateInput><objSlug>holder</objSlug></mosObjCreateInput>").contains("<status>ACK</status>"));
		// an action without its operation fails, a status without its input is answered
		assertTrue(call("mosReqObjAction", "<mosReqObjActionInput><objID>X1</objID></mosReqObjActionInput>").contains("<status>NACK</status>"));
		// arg0 carries only the element attribute, with no header or child elements.
		assertTrue(ServiceRunner.soap("roElementStat", "<arg0 element=\"RO\"/>").contains("<roStatus>UNKNOWN</roStatus>"));
	}

	@Test
	public void serviceOperationsBackupAndTheShippedPlugin() throws Exception {
		// Started without cleartables; these checks rely on no table contents.
		service = new ServiceRunner().start();
		// heartbeat and reqMachInfo take an empty arg0 with no MOS header.
		assertTrue(ServiceRunner.soap("heartbeat", "<arg0/>").contains("<heartbeatResult><time>"));
		assertTrue(ServiceRunner.soap("reqMachInfo", "<arg0/>").contains("<manufacturer>toa</manufacturer>"));
		// A name with a password logs in; the same name with an empty password does not.
		assertTrue(ServiceRunner.soap("Login", "<arg0>u</arg0><arg1>p</arg1>").contains("<return>true</return>"));
		assertTrue(ServiceRunner.soap("Login", "<arg0>u</arg0><arg1></arg1>").contains("<return>false</return>"));
		// Logout succeeds for a name and fails for an empty one.
		assertTrue(ServiceRunner.soap("Logout", "<arg0>u</arg0>").contains("<return>true</return>"));
		assertTrue(ServiceRunner.soap("Logout", "<arg0></arg0>").contains("<return>false</return>"));

		// ServiceRunner sets db.backupstatementtargetfilebase to toa-backup- inside the working
		// directory, so the dump lands next to the settings.
		assertTrue(ServiceRunner.soap("backupTables", "").contains("<return>true</return>"));
		List<Path> dumps;
		// Files.list holds the directory open until it is closed, hence the try-with-resources.
		try (Stream<Path> files = Files.list(service.dir)) {
			dumps = files.filter(f -> f.getFileName().toString().startsWith("toa-backup-")).collect(Collectors.toList());
		}
		// One backup call must leave exactly one dump file.
		assertEquals(1, dumps.size());
		String dump = new String(Files.readAllBytes(dumps.get(0)), StandardCharsets.UTF_8);
		// The dump must name the database chosen by -Dtest.db, toa by default, and create
		// toa_object.
		assertTrue(dump.contains("Database: " + System.getProperty("test.db", "toa")) && dump.contains("CREATE TABLE `toa_object`"));

		// MAMVidispine answers 0 and null
		assertTrue(ServiceRunner.soap("copy", "<arg0/><arg1>/x</arg1>").contains("<return>0</return>"));
		// The null from getAssetByID leaves no return element in the answer.
		assertFalse(ServiceRunner.soap("getAssetByID", "<arg0>A</arg0>").contains("<return"));
		assertFalse(service.log().contains("MAMVidispine not found"));
	}

	/** a plug-in that tells which calls reached it */
	public static class EchoMam extends MAMVidispine {
		/**
		 * Returns 7 only for a MosObjType whose objID is A7, and -1 otherwise, so a 7 in the SOAP
		 * answer shows that both the argument's type and its ID reached the plug-in.
		 */
		@Override
		public int copy(Asset src_asset, String target_location) {
			return src_asset instanceof MosObjType && "A7".equals(((MosObjType) src_asset).getObjID()) ? 7 : -1;
		}

		/**
		 * Builds a new asset that echoes the requested ID with the slug from plug-in, so the
		 * answer shows which ID was asked for.
		 */
		@Override
		public Asset getAssetByID(String id) {
			MosObjType asset = new MosObjType();
			asset.setObjID(id);
			asset.setObjSlug("from plug-in");
			return asset;
		}

		/**
		 * For folder f this returns two assets, f/1 and f/2, built through getAssetByID.
		 */
		@Override
		public Asset[] getAssetsByFolder(String folder) {
			return new Asset[] { getAssetByID(folder + "/1"), getAssetByID(folder + "/2") };
		}
	}

	@Test
	public void mamCallsGoToThePluginNamedInTheSettings() throws Exception {
		// getName gives the nested class's binary name, toa.SoapTest$EchoMam, as the plug-in class
		// to load.
		service = new ServiceRunner("mos.mampluginname=" + EchoMam.class.getName()).start();
		// arg0 declares the xsi:type mosObjType, so copy receives a MosObjType with objID A7 and
		// answers 7.
		assertTrue(ServiceRunner.soap("copy", "<arg0 xmlns:x=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:m=\"http://webservices.mosprotocol.com/\" "
				+ "x:type=\"m:mosObjType\"><objID>A7</objID></arg0><arg1>/target</arg1>").contains("<return>7</return>"));
		String asset = ServiceRunner.soap("getAssetByID", "<arg0>A1</arg0>");
		// The answer must name the mosObjType type and echo A1 with the plug-in's slug.
		assertTrue(asset, asset.contains("mosObjType\"") && asset.contains("<objID>A1</objID><objSlug>from plug-in</objSlug>"));
		String assets = ServiceRunner.soap("getAssetsByFolder", "<arg0>f</arg0>");
		// Both IDs made from folder f must come back.
		assertTrue(assets, assets.contains("<objID>f/1</objID>") && assets.contains("<objID>f/2</objID>"));
		// EchoMam does not override move, so the 0 expected here comes from the inherited method.
		assertTrue(ServiceRunner.soap("move", "<arg0/><arg1>/t</arg1>").contains("<return>0</return>"));
	}
}
