/*
 * Runs a callback with System.out redirected to an in-memory UTF-8 stream and returns the captured
 * text; the old stream is restored in finally, even if the callback throws.
 */
package testy;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Przechwytuje to, co program wypisuje na System.out. */
public class Konsola {

	public interface Program {
		void uruchom() throws Exception;
	}

	public static String wyjscie(Program program) throws Exception {
		PrintStream stare = System.out;
		ByteArrayOutputStream bufor = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bufor, true, StandardCharsets.UTF_8));
		try {
			program.uruchom();
		} finally {
			System.setOut(stare);
		}
		return bufor.toString(StandardCharsets.UTF_8);
	}
}
