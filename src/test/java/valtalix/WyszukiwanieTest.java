/*
 * Runs the search entry points end to end. Each test builds a database with BazaCBIR, in a
 * temporary folder or at fixed absolute paths, calls a main method and checks the string
 * Konsola.wyjscie returns for that run. WebCBIR output is checked as text tags in ranked order,
 * WebCBIRCaller output as a JSON array, and bad arguments by their messages.
 */
package valtalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import testy.Konsola;

public class WyszukiwanieTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Turns an image name into its feature-file name. nazwy also adds .bin, so q.png becomes
	 * q.png.rootsift256.cluster_8.bin.
	 */
	private static final String KONCOWKA = ".rootsift256.cluster_8";
	/**
	 * The order matters. With nazwy("q.png", "c.png", "b.png", "a.png"), q is the query, c shares
	 * no word with it, b has the broken layout and a has the same layout.
	 */
	private static final int[][][] OBRAZY = { BazaCBIR.ZAPYTANIE, BazaCBIR.INNE_SLOWA, BazaCBIR.INNY_UKLAD, BazaCBIR.TEN_SAM_UKLAD };

	private static String[] nazwy(String... obrazy) {
		String[] wynik = new String[obrazy.length];
		for (int i = 0; i < obrazy.length; i++)
			wynik[i] = obrazy[i] + KONCOWKA + ".bin";
		return wynik;
	}

	@Test
	public void webCBIRStawiaTenSamUkladPrzedInnymIPomijaZapytanie() throws Exception {
		File baza = tmp.newFolder("baza");
		BazaCBIR.zapisz(baza, nazwy("q.png", "c.png", "b.png", "a.png"), OBRAZY);
		BazaCBIR.zapiszZapytanie(new File(baza, "files-out/q.png" + KONCOWKA + ".bin"), BazaCBIR.ZAPYTANIE);

		// The arguments are the query name without .bin, the database folder, and the prefix put
		// before each image path in the output.
		String wynik = Konsola.wyjscie(() -> WebCBIR.main(new String[] { "q.png" + KONCOWKA, baza.getPath(), "/obrazy" }));

		assertTrue(wynik, wynik.contains("<text>Processed 4 images.</text>"));
		// The query image itself must not be listed.
		assertFalse(wynik, wynik.contains("q.png"));
		// The check a > 0 also rules out a missing tag, where indexOf gives -1. The expected order
		// is a, then b, then c.
		int a = wynik.indexOf("<image src='/obrazy/a.png'/>");
		int b = wynik.indexOf("<image src='/obrazy/b.png'/>");
		int c = wynik.indexOf("<image src='/obrazy/c.png'/>");
		assertTrue(wynik, a > 0 && a < b && b < c);
	}

	@Test
	public void walidacjaPrzestrzennaPrzyjmujeUkladWInnejSkali() throws Exception {
		// s: uklad zapytania w skali 2 (promien 20) zgadza sie w pelni, jak kopia w tej samej skali: 1 (BoW) + 1 (przestrzennie)
		int[][] s = { { 0, 20, 20, 20 }, { 1, 100, 20, 20 }, { 2, 20, 100, 20 }, { 3, 100, 100, 20 }, { 4, 60, 60, 20 } };
		File baza = tmp.newFolder("baza");
		BazaCBIR.zapisz(baza, nazwy("q.png", "c.png", "s.png"), new int[][][] { BazaCBIR.ZAPYTANIE, BazaCBIR.INNE_SLOWA, s });
		BazaCBIR.zapiszZapytanie(new File(baza, "files-out/q.png" + KONCOWKA + ".bin"), BazaCBIR.ZAPYTANIE);

		String wynik = Konsola.wyjscie(() -> WebCBIR.main(new String[] { "q.png" + KONCOWKA, baza.getPath(), "/obrazy" }));

		// (?s) lets .* run across lines, and the group captures the number printed after the s.png
		// tag.
		assertEquals(wynik, 2.0, Double.parseDouble(wynik.replaceAll("(?s).*/s.png'/><text>Similarity: ([^<]*)<.*", "$1")), 1e-5);
	}

	@Test
	public void webCBIRTestCzytaStaleSciezki() throws Exception {
		// WebCBIRTest gets no arguments, so the database and query are written to the absolute
		// paths it is expected to read. The query file carries the cluster_100 suffix, unlike the
		// names in the database.
		BazaCBIR.zapisz(new File("/home/user/Documents/CBIR/out/"), nazwy("plik2a-0-0.png", "c.png", "b.png", "a.png"), OBRAZY);
		BazaCBIR.zapiszZapytanie(new File("/home/user/Documents/PDF/files-out/plik2a-0-0.rootsift256.cluster_100.bin"),
				BazaCBIR.ZAPYTANIE);

		String wynik = Konsola.wyjscie(() -> WebCBIRTest.main(new String[0]));

		assertTrue(wynik, wynik.startsWith("<result>\n<text>Processed 4 images.</text>\n<image src='"));
		assertTrue(wynik, wynik.indexOf("a.png'/>") < wynik.indexOf("b.png'/>"));
	}

	private JsonArray caller(File zapytania, File baza, String k, String n, String przestrzenna) throws Exception {
		// The arguments are the query folder, "8", the database folder, then k, n and the spatial
		// flag, all as strings.
		String wynik = Konsola.wyjscie(() -> WebCBIRCaller.main(new String[] { zapytania.getPath(), "8", baza.getPath(), k, n, przestrzenna }));
		// Anything printed before the JSON array is skipped by cutting at the first '['.
		return JsonParser.parseString(wynik.substring(wynik.indexOf("["))).getAsJsonArray();
	}

	@Test
	public void callerZwracaPodobneDokumentyBezZapytaniaIPowtorzen() throws Exception {
		File baza = tmp.newFolder("baza");
		// FileID is reported without the page suffix, so dokA-1-0 and dokA-2-0, which hold the
		// same layout, come back as one dokA. dokQ-2-0 shares its document prefix with the query
		// file dokQ-1-0.
		BazaCBIR.zapisz(baza, nazwy("dokQ-2-0", "dokC-1-0", "dokB-1-0", "dokA-1-0", "dokA-2-0"), new int[][][] {
				BazaCBIR.ZAPYTANIE, BazaCBIR.INNE_SLOWA, BazaCBIR.INNY_UKLAD, BazaCBIR.TEN_SAM_UKLAD, BazaCBIR.TEN_SAM_UKLAD });
		File zapytania = tmp.newFolder("zapytania");
		BazaCBIR.zapiszZapytanie(new File(zapytania, "dokQ-1-0" + KONCOWKA + ".bin"), BazaCBIR.ZAPYTANIE);
		// zapytanie bez pliku cech: pominiete, pozostale zapytania dzialaja dalej
		new File(zapytania, "dokE-1-0" + KONCOWKA).createNewFile();

		JsonArray przestrzenna = caller(zapytania, baza, "2", "10", "true");
		// Only dokA and dokB are expected. dokA is listed once, with one linking page, and scores
		// higher than dokB.
		assertEquals(2, przestrzenna.size());
		assertEquals("dokA", przestrzenna.get(0).getAsJsonObject().get("FileID").getAsString());
		assertEquals("dokB", przestrzenna.get(1).getAsJsonObject().get("FileID").getAsString());
		assertEquals(1, przestrzenna.get(0).getAsJsonObject().get("LinkingPages").getAsJsonArray().size());
		assertTrue(przestrzenna.get(0).getAsJsonObject().get("DocSim").getAsDouble()
				> przestrzenna.get(1).getAsJsonObject().get("DocSim").getAsDouble());

		// With n set to 1, only one document remains.
		JsonArray bezPrzestrzennej = caller(zapytania, baza, "2", "1", "false");
		assertEquals(1, bezPrzestrzennej.size());
		// bez walidacji przestrzennej A i B maja ten sam zbior slow: kosinus 1
		assertEquals(1.0, bezPrzestrzennej.get(0).getAsJsonObject().get("DocSim").getAsDouble(), 1e-5);
	}

	@Test
	public void bledneWywolaniaSaZglaszane() throws Exception {
		// Without arguments, each entry point prints its own message instead of throwing.
		assertEquals("No correct query given.", Konsola.wyjscie(() -> WebCBIR.main(new String[0])).trim());
		assertEquals("[Caller] No correct query given.", Konsola.wyjscie(() -> WebCBIRCaller.main(new String[0])).trim());
		assertTrue(Konsola.wyjscie(() -> WebCBIRwithPATSI.main(new String[] { "a" })).startsWith("No correct query given:"));

		File baza = tmp.newFolder("baza");
		BazaCBIR.zapisz(baza, nazwy("a.png"), new int[][][] { BazaCBIR.ZAPYTANIE });
		// A query name with no feature file is reported with .bin appended to it.
		assertTrue(Konsola.wyjscie(() -> WebCBIR.main(new String[] { "brak", baza.getPath(), "" }))
				.contains("Brak pliku zapytania: brak.bin"));
	}
}
