/*
 * Entry point that parses key=value command-line arguments, builds and loads a MosManager, and
 * publishes it as a JAX-WS SOAP endpoint. It then blocks until shutdown. In windowed mode a modal
 * dialog holds main and closing it triggers shutdown; otherwise main polls MosManager's shutdown
 * flag every 100 ms. In both modes it shuts MosManager down, stops the endpoint and exits the JVM.
 * mosmanager is static and only set by publicar, so the instance getters and shutDown need
 * publicar to run first.
 */
package toa;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.swing.JOptionPane;
import javax.xml.ws.Endpoint;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * MosService
 * Main class, starts the Webservice.
 */
@WebService(name="MosService")
@SOAPBinding(style=SOAPBinding.Style.DOCUMENT)
public class MosService {
	static Logger logger = Logger.getLogger(MosService.class);
	private Endpoint endpoint = null;
	private static MosManager mosmanager = null;
	/**
	 * Default address, replaced by an "endpoint=" argument.
	 */
	private static String ENDPOINT_ADDR = "http://0.0.0.0:8096/MosService?wsdl";
	private static boolean clearTables = false;
	private static String workingDir = "";
	
	/**
	 * @param args, command line arguments.
	 */
	public static void main(String[] args) {
		BasicConfigurator.configure();
		String javaversion = System.getProperty("java.specification.version");
        // The specification version is parsed as a double: "1.6" gives 1.6 and "11" gives 11.0,
        // both passing the check.
        double jVersion = Double.parseDouble(javaversion);
        if(jVersion>= 1.6){
        	//command line argument parsing:
        	for (String arg : args) {
        		try {
        			// Keys match case-insensitively and the value is only the text between the
        			// first and second "=", so "endpoint=a=b" yields "a". An argument with a known
        			// key but no "=" throws on arg_parts[1] and is logged and skipped.
        			String[] arg_parts = arg.split("=");
        			if (arg_parts[0].toLowerCase().equals("endpoint")){
        				ENDPOINT_ADDR = arg_parts[1];
        			}
					if (arg_parts[0].toLowerCase().equals("cleartables")){
        				// parseBoolean yields true only for "true" in any case; any other value
        				// clears the flag.
        				clearTables = Boolean.parseBoolean(arg_parts[1]);
					}
					if (arg_parts[0].toLowerCase().equals("workingdir")){
        				workingDir = arg_parts[1];
        				// the DB objects read their settings while MosManager is built
        				System.setProperty("user.dir", workingDir);
					}
				} catch (Exception e) {
					logger.error("Wrong command line argument: ",e);
				}
			}
        	
        	logger.info("Starting MosService at: " + ENDPOINT_ADDR);
        	MosService mosservice = new MosService();
        	logger.info("MosService started successfully!");
        	// Must run before getShowWindow, which reads the static mosmanager that publicar
        	// creates.
        	mosservice.publicar();
        	if (mosservice.getShowWindow()){
		        // showMessageDialog blocks main until the dialog is closed, and closing it starts
		        // the shutdown below.
		        JOptionPane.showMessageDialog(null, "Running Mos-Webservices at: " + ENDPOINT_ADDR , "Info", JOptionPane.INFORMATION_MESSAGE);
		        MosService.shutDown();
		        logger.info("Stopped MosManager (windowed).");
				try {
					mosservice.getEndpoint().stop();
				} catch (Exception e) {
					// errors while stopping the endpoint are ignored
				}
		        System.exit(0);
		        return;
        	}else{
        		while (!mosservice.getShutDown()){
        			try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
        		}
        		MosService.shutDown();
        		logger.info("Stopped MosManager (non-windowed).");
        		try {
					mosservice.getEndpoint().stop();
				} catch (Exception e) {
					// errors while stopping the endpoint are ignored
				}
        		System.exit(0);
        		return;
        	}
        }else{
	    	// Below 1.6 nothing is started; main logs and returns.
	    	logger.error("Wrong Java Version, exiting Mos-Server!");
        }

	}

	@WebMethod(exclude=true)
	public void publicar(){
		logger.info("Creating MosManager.");
		// Tables are cleared, when requested, before LoadTables so that only the cleared state is
		// loaded.
		mosmanager = new MosManager(workingDir);
		logger.info("MosManager created.");
		if (clearTables == true){
			logger.info("Clearing Tables.");
			mosmanager.ClearTables();
		}
		logger.info("Loading Tables.");
		mosmanager.LoadTables();
		logger.info("Publishing Mos Webservice at Endpoint: " + ENDPOINT_ADDR);
		// MosManager itself is the published service implementation; this class only hosts and
		// controls it.
		endpoint = Endpoint.publish(ENDPOINT_ADDR,mosmanager);
		logger.info("Endpoint created.");
	}

	@WebMethod(exclude=true)
	public Endpoint getEndpoint() {
		return endpoint;
	}
	
	public boolean backupTables(){
		return mosmanager.backupTables();
	}
	
	public boolean getShowWindow(){
		return mosmanager.getShowWindow();
	}
	
	public boolean getShutDown(){
		return mosmanager.getShutDown();
	}
	
	public static void shutDown(){
		mosmanager.ShutDownMos();
	}
}
