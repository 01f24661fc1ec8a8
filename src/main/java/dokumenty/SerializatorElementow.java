package dokumenty;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Zapisuje elementy strony do pliku tekstowego o nazwie pliku strony z dodanym rozszerzeniem,
 * po jednym elemencie w linii (odczyt: Element.ParsujLinie).
 */
public class SerializatorElementow {

	private String rozszerzenie;

	public SerializatorElementow(String rozszerzenie) {
		this.rozszerzenie = rozszerzenie;
	}

	private File plikWyjsciowy(File plik) {
		return new File(plik.getPath() + rozszerzenie);
	}

	public boolean czyIstnieje(File plik) {
		return plikWyjsciowy(plik).exists();
	}

	public void zapisz(List<Element> elementy, File plik) {
		try (FileWriter wyjscie = new FileWriter(plikWyjsciowy(plik))) {
			for (Element element : elementy) {
				wyjscie.write(element + "\n");
			}
		} catch (IOException ex) {
			System.out.println("Blad zapisu pliku " + plikWyjsciowy(plik).getPath());
		}
	}
}
