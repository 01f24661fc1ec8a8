/*
 * Builds a small CBIR base of four images, plus annotation files, in temporary folders. It then
 * runs the PATSI web query, the training and test data extractor, the classifier test and the
 * EntropiaGrad classifier itself. Each image's features come from BazaCBIR constants, so the
 * expected neighbours are fixed by those arrays.
 */
package valtalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import testy.Konsola;

public class AdnotacjeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String KONCOWKA = ".rootsift256.cluster_8";
	private File baza, adnotacje, zapytania;

	/** Baza q, c, b, a (nazwy z .bin, jak przy domyslnym zapisie binarnym) z adnotacjami 0 kosciol, 1 zamek, 2 ruina i zapytaniem testowym t. */
	@Before
	public void przygotuj() throws Exception {
		baza = tmp.newFolder("baza");
		adnotacje = tmp.newFolder("adnotacje");
		zapytania = tmp.newFolder("zapytania");
		String[] obrazy = { "q.png", "c.png", "b.png", "a.png" };
		// Image i gets feature array i, so a.png gets TEN_SAM_UKLAD and q.png gets ZAPYTANIE.
		int[][][] cechy = { BazaCBIR.ZAPYTANIE, BazaCBIR.INNE_SLOWA, BazaCBIR.INNY_UKLAD, BazaCBIR.TEN_SAM_UKLAD };
		String[] naglowek = new String[obrazy.length];
		for (int i = 0; i < obrazy.length; i++)
			naglowek[i] = obrazy[i] + KONCOWKA + ".bin";
		BazaCBIR.zapisz(baza, naglowek, cechy);
		for (int i = 0; i < obrazy.length; i++) {
			// Each image needs both an empty feature file and its .bin form under files-out.
			new File(baza, "files-out/" + obrazy[i] + KONCOWKA).createNewFile();
			BazaCBIR.zapiszZapytanie(new File(baza, "files-out/" + naglowek[i]), cechy[i]);
		}
		new File(zapytania, "t.png" + KONCOWKA).createNewFile();
		BazaCBIR.zapiszZapytanie(new File(zapytania, "t.png" + KONCOWKA + ".bin"), BazaCBIR.ZAPYTANIE);
		// annotation.list gives one id;name pair per line, and each .png.annot file lists the
		// image's ids separated by spaces.
		zapisz(new File(adnotacje, "annotation.list"), "0;kosciol\n1;zamek\n2;ruina\n");
		String[][] opisy = { { "q", "0 1" }, { "c", "2" }, { "b", "1" }, { "a", "0 1" }, { "t", "1" } };
		for (String[] opis : opisy)
			zapisz(new File(adnotacje, opis[0] + ".png.annot"), opis[1] + "\n");
	}

	private static void zapisz(File plik, String tekst) throws Exception {
		Files.write(plik.toPath(), tekst.getBytes("UTF-8"));
	}

	@Test
	public void patsiPrzenosiAdnotacjeIWskazujeMiejsce() throws Exception {
		File miejsca = new File(tmp.getRoot(), "miejsca.txt");
		zapisz(miejsca, "a;Wroclaw\nb;Krakow\nc;Gdansk\n");

		// The query is q.png, and the last argument is the file that maps image names to places.
		String wynik = Konsola.wyjscie(() -> WebCBIRwithPATSI.main(new String[] { "q.png", "8", ".rootsift256",
				baza.getPath(), "null", adnotacje.getPath(), "0.73", "2", miejsca.getPath() }));

		JsonObject json = JsonParser.parseString(wynik).getAsJsonObject();
		JsonArray adn = json.getAsJsonArray("Annotations");
		// Two annotations are expected: zamek first with strength 1.5, then kosciol. zamek is
		// annotated on both a and b, kosciol only on a. Two similar images are expected as well, a
		// first and then b with its place Krakow. The query's place is a's, Wroclaw.
		assertEquals(2, adn.size());
		assertEquals("zamek", adn.get(0).getAsJsonObject().get("Name").getAsString());
		assertEquals(1.5, adn.get(0).getAsJsonObject().get("TransferStrength").getAsDouble(), 1e-9);
		assertEquals("kosciol", adn.get(1).getAsJsonObject().get("Name").getAsString());
		JsonArray podobne = json.getAsJsonArray("Similarity");
		assertEquals(2, podobne.size());
		assertEquals("a.png", podobne.get(0).getAsJsonObject().get("Image").getAsString());
		assertEquals("Krakow", podobne.get(1).getAsJsonObject().get("Location").getAsString());
		assertEquals("Wroclaw", json.getAsJsonObject("Location").get("Name").getAsString());
		assertEquals(1.0, json.getAsJsonObject("Location").get("TransferStrength").getAsDouble(), 1e-9);
	}

	private String[] argumenty() {
		return new String[] { baza.getPath(), adnotacje.getPath(), zapytania.getPath(), "3", "2", "8", ".rootsift256", "1", "0" };
	}

	private List<String> posortowane(String plik) throws Exception {
		// Lines are sorted so the comparisons do not depend on write order.
		List<String> linie = Files.readAllLines(new File(baza, "sim-extracted/" + plik).toPath());
		Collections.sort(linie);
		return linie;
	}

	@Test
	public void ekstraktorZapisujeDaneUczaceITestowe() throws Exception {
		GradientEntropyDataExtractor.main(argumenty());

		// q: a, b; a: q, b; b: q, a; c: q, b (remis, kolejnosc bazy)
		assertEquals(Arrays.asList("1.0;0.0;F", "1.0;0.0;T", "1.0;0.0;T", "1.0;1.0;F"), posortowane("u.a0.csv"));
		// Each u file has one line per base image, and its T count matches the images carrying
		// that annotation: two for 0 (q and a), one for 2 (c).
		assertEquals(Arrays.asList("0.0;0.0;F", "0.0;0.0;F", "0.0;0.0;F", "0.0;0.0;T"), posortowane("u.a2.csv"));
		// Each t file holds one line for query t, which carries annotation 1 but not 0.
		assertEquals(Arrays.asList("1.0;1.0;F"), posortowane("t.a0.csv"));
		assertEquals(Arrays.asList("1.0;1.0;T"), posortowane("t.a1.csv"));
	}

	@Test
	public void testKlasyfikatoraLiczyMiaryJakosci() throws Exception {
		String wynik = Konsola.wyjscie(() -> GradientEntropyTest.main(argumenty()));

		// t (zamek) sasiaduje z q i a: tylko adnotacja 1 przewidziana, i trafnie
		assertTrue(wynik, wynik.endsWith("\t[-] Precision: 1.0\n\t[-] Recall:    1.0\n\t[-] F-score:   1.0\n"));

		// t opisane jako ruina: przewidziany zamek chybia, ruiny brak, wiec wszystkie miary sa zerowe
		zapisz(new File(adnotacje, "t.png.annot"), "2\n");
		wynik = Konsola.wyjscie(() -> GradientEntropyTest.main(argumenty()));
		assertTrue(wynik, wynik.endsWith("\t[-] Precision: 0.0\n\t[-] Recall:    0.0\n\t[-] F-score:   0.0\n"));
	}

	@Test
	public void entropiaGradRozdzielaKlasyLiniowoSeparowalne() {
		double[][] dane = new double[40][];
		boolean[] klasy = new boolean[40];
		for (int i = 0; i < 40; i++) {
			// 40 points on a grid with x 0..7 and y 0..4, labelled true when x + y > 6.
			dane[i] = new double[] { i % 8, i / 8 };
			klasy[i] = dane[i][0] + dane[i][1] > 6;
		}
		EntropiaGrad klasyfikator = new EntropiaGrad(7);
		klasyfikator.ucz(dane, klasy);

		// (6, 4) sums to 10 and (3, 5) to 8, the latter with y outside the training range. (1, 2)
		// and (4, 1) sum to 3 and 5, below the boundary.
		assertTrue(klasyfikator.testuj(new double[] { 6, 4 }));
		assertTrue(klasyfikator.testuj(new double[] { 3, 5 }));
		assertFalse(klasyfikator.testuj(new double[] { 1, 2 }));
		assertFalse(klasyfikator.testuj(new double[] { 4, 1 }));
	}
}
