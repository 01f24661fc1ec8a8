// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ImageFolderScanner {
	private static final List<String> ROZSZERZENIA = Arrays.asList("png", "jpg", "jpeg", "bmp", "gif");

	/** Pliki obrazow lezace bezposrednio w folderze, wedlug nazwy; pusta lista gdy folderu brak. */
	public List<File> apply(File folder) {
		List<File> obrazy = new ArrayList<File>();
		File[] pliki = folder.listFiles();
		if (pliki == null) {
			return obrazy;
		}
		for (File plik : pliki) {
			String nazwa = plik.getName().toLowerCase();
			if (plik.isFile() && ROZSZERZENIA.contains(nazwa.substring(nazwa.lastIndexOf('.') + 1))) {
				obrazy.add(plik);
			}
		}
		obrazy.sort(Comparator.comparing(File::getName));
		return obrazy;
	}
}
