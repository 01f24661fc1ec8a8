/*
 * Turns image-retrieval rankings into per-annotation CSV datasets. main picks descriptor files
 * that have an .annot file, from files-out for training and from a query directory for testing,
 * and ranks all images against each with WebCBIR.compareAllToQuery. For each annotation it builds
 * a vector whose M-th value is wT if the M-th usable result carries that annotation and wF
 * otherwise, labelled by the file's own annotations. The annotation helpers read the static
 * AnnotationPath, which main sets first. Results are written under sim-extracted.
 */
package valtalix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class GradientEntropyDataExtractor {
    /**
     * Directory of .annot files, set from args[1] in main before any lookup.
     */
    private static String AnnotationPath;

    /**
     * Reads only the first line and parses each whitespace-separated token as an annotation index.
     */
    private static List<Integer> GetAnnotationsFromFile (File file) throws Exception {
            List<Integer> list = new LinkedList<Integer>();
            try (BufferedReader readFile = new BufferedReader(new FileReader(file))) {
                    StringTokenizer tokens = new StringTokenizer(readFile.readLine());
                    while (tokens.hasMoreTokens()) {
                            list.add(Integer.parseInt(tokens.nextToken()));
                    }
            }
            return list;
    }

    private static List<Integer> GetAnnotationsForFile (File file) throws Exception {
            return GetAnnotationsFromFile(GetAnnotationFile(file));
    }

    /**
     * Keeps the name up to and including its last .png and looks for that name plus .annot in
     * AnnotationPath; e.g. cat.png.ext maps to cat.png.annot.
     */
    private static File GetAnnotationFile (File imageFile) {
            String temp = imageFile.getName();
            int resIndex = temp.lastIndexOf(".png");
            temp = temp.substring(0, resIndex + 4);
            return new File(AnnotationPath, temp + ".annot");
    }

    private static boolean AnnotationExists (File CheckThis) {
            return GetAnnotationFile(CheckThis).exists();
    }

    @SuppressWarnings("null")
	public static void main (String[] args) {
            // Arguments in order: CBIR root, annotation directory, query directory, annotation
            // count, results kept per file, Clusters, descriptor extension, value for a matching
            // result, value otherwise.
            try{
                    String CBIRPath = args[0];
                    AnnotationPath = args[1];
                    File Queries = new File(args[2]);
                    int Annotations = Integer.parseInt(args[3]);
                    int SimLimit = Integer.parseInt(args[4]);
                    int Clusters = Integer.parseInt(args[5]);
                    String Extension = args[6];
                    double wT = Double.parseDouble(args[7]);
                    double wF = Double.parseDouble(args[8]);
                    String FullExtension = Extension + ".cluster_" + Clusters;

                    WebCBIR CBIR = new WebCBIR(args[0],"", 500);

                    System.out.print("[?] Building data structures... ");
                    List<File> TrainingFiles = new ArrayList<File>();
                    // Training candidates come from files-out under the CBIR root and need the
                    // suffix plus an annotation file; files without one are left out of both sets.
                    for (File f : new File(CBIRPath, "files-out").listFiles()) {
                            if (f.getName().endsWith(FullExtension) && AnnotationExists(f)) {
                                    TrainingFiles.add(f);
                            }
                    }
                    List<File> TestFiles = new ArrayList<File>();
                    for (File f : Queries.listFiles()) {
                            if (f.getName().endsWith(FullExtension) && AnnotationExists(f)) {
                                    TestFiles.add(f);
                            }
                    }

                    // TrainingData[a][b][c] is the feature for annotation a, training file b and
                    // the c-th kept result. Every cell starts at wF rather than Java's 0.0, so
                    // positions never filled read as non-matching.
                    double[][][] TrainingData = new double[Annotations][TrainingFiles.size()][SimLimit];
                    // Label per annotation and file; it becomes true when the file's own
                    // annotation lists that index.
                    boolean[][] TrainingClass = new boolean[Annotations][TrainingFiles.size()];
                    for (int a = 0; a < Annotations; a++) {
                            for (int b = 0; b < TrainingFiles.size(); b++) {
                                    TrainingClass[a][b] = false;
                                    for (int c = 0; c < SimLimit; c++) {
                                            TrainingData[a][b][c] = wF;
                                    }
                            }
                    }

                    double[][][] TestData = new double[Annotations][TestFiles.size()][SimLimit];
                    boolean[][] TestClass = new boolean[Annotations][TestFiles.size()];
                    for (int a = 0; a < Annotations; a++) {
                            for (int b = 0; b < TestFiles.size(); b++) {
                                    TestClass[a][b] = false;
                                    for (int c = 0; c < SimLimit; c++) {
                                            TestData[a][b][c] = wF;
                                    }
                            }
                    }

                    System.out.println("[DONE]");
                    System.out.println("[?] Filling data structures...");
                    //Fill training set
                    System.out.println("\t[-] Filling training set...");
                    List<WebCBIR.Ordered<String>> Similarity = null;
                    List<Integer> AnnotationList = null;
                    int N = 0;
                    for (File f : TrainingFiles) {
                            System.out.println("\t[-] Now reading: " + f.getName());
                            // Ranked results for this file; their order defines the feature
                            // positions.
                            Similarity = CBIR.compareAllToQuery(f.getAbsolutePath(), Clusters);

                            AnnotationList = GetAnnotationsForFile(f);
                            for (Integer i : AnnotationList) {
                                    // Annotation ids index the first dimension, so an id of
                                    // Annotations or more throws and ends the run through the
                                    // outer catch.
                                    TrainingClass[i][N] = true;
                            }

                            int M = 0;
                            for (WebCBIR.Ordered<String> o : Similarity) {
                                    if (M >= SimLimit) { break; }
                                    // The query's own entry and results without an annotation file
                                    // are skipped and take no position, so M counts only usable
                                    // results, up to SimLimit.
                                    if (WebCBIR.nameInResults(f.getName()).equalsIgnoreCase(o.get()) || !AnnotationExists(new File(o.get()))) { continue; }
                                    AnnotationList = GetAnnotationsForFile(new File(o.get()));
                                    for (Integer i : AnnotationList) {
                                            // Sets position M to wT in every annotation vector
                                            // this result carries; e.g. with SimLimit 3 and
                                            // results annotated {2}, {0,2}, {1}, annotation 2 gets
                                            // wT, wT, wF.
                                            TrainingData[i][N][M] = wT;
                                    }
                                    M++;
                            }
                            N++;
                    }
                    // The row index restarts for the test arrays, which are filled the same way
                    // from the query directory.
                    N = 0;
                    //Fill test set
                    System.out.println("\t[-] Filling test set...");
                    for (File f : TestFiles) {
                            System.out.println("\t[-] Now reading: " + f.getName());
                            Similarity = CBIR.compareAllToQuery(f.getAbsolutePath(), Clusters);

                            AnnotationList = GetAnnotationsForFile(f);
                            for (Integer i : AnnotationList) {
                                    TestClass[i][N] = true;
                            }

                            int M = 0;
                            for (WebCBIR.Ordered<String> o : Similarity) {
                                    if (M >= SimLimit) { break; }
                                    if (WebCBIR.nameInResults(f.getName()).equalsIgnoreCase(o.get()) || !AnnotationExists(new File(o.get()))) { continue; }
                                    AnnotationList = GetAnnotationsForFile(new File(o.get()));
                                    for (Integer i : AnnotationList) {
                                            TestData[i][N][M] = wT;
                                    }
                                    M++;
                            }
                            N++;
                    }
                    File SaveFile;
                    // Output goes to sim-extracted under the CBIR root, which is created if
                    // absent.
                    File SaveFolder = new File(new File(CBIRPath), "sim-extracted");
                    if (!SaveFolder.exists()) {
                    	SaveFolder.mkdir();
                    }
                    for (int i = 0; i < Annotations; i++) {
                            System.out.println("[!] Saving files for annotation: " + i);
                            //Save training
                            SaveFile = new File(SaveFolder, "u.a" + i + ".csv");
                            BufferedWriter UOut = new BufferedWriter(new FileWriter(SaveFile));
                            for (int j = 0; j < TrainingData[i].length; j++) {
                                    for (int k = 0; k < TrainingData[i][j].length; k++) {
                                            UOut.write(TrainingData[i][j][k] + ";");
                                    }
                                    if (TrainingClass[i][j]) {
                                            UOut.write("T");
                                    } else {
                                            UOut.write("F");
                                    }
                                    UOut.newLine();
                            }
                            UOut.close();
                            //Save test
                            SaveFile = new File(SaveFolder, "t.a" + i + ".csv");
                            BufferedWriter TOut = new BufferedWriter(new FileWriter(SaveFile));
                            for (int j = 0; j < TestData[i].length; j++) {
                                    for (int k = 0; k < TestData[i][j].length; k++) {
                                            TOut.write(TestData[i][j][k] + ";");
                                    }
                                    if (TestClass[i][j]) {
                                            TOut.write("T");
                                    } else {
                                            TOut.write("F");
                                    }
                                    TOut.newLine();
                            }
                            TOut.close();
                    }
                    System.out.println("[!] Done");
            } catch (Exception Ex) {
                    Ex.printStackTrace();
            }
    }
}
