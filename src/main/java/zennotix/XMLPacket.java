package zennotix;

/**
 * Holds one XML payload as a string, starting out empty.
 */
public class XMLPacket extends BaseClass {
	public String xmlString="";

	public XMLPacket(){
		super();
	}
}
