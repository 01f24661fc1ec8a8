/*
 * Runs WebCBIR.main once with a fixed query file, a fixed base folder and an empty image folder
 * path.
 */
package valtalix;

public class WebCBIRTest {
	public static void main(String[] args) {
    	String[] parametry = new String[3];
    	parametry[0] = "/home/user/Documents/PDF/files-out/plik2a-0-0.rootsift256.cluster_" + WebCBIR.MAIN_RUN_CLUSTERS;
    	parametry[1] = "/home/user/Documents/CBIR/out/";
    	parametry[2] = "";
        WebCBIR.main(parametry);
	}
}
