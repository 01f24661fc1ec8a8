// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.morphology;

public class BinaryKernel {
	/** Czytany przez GrayscaleDilation. */
	final int promien;

	public BinaryKernel(int promien) {
		this.promien = promien;
	}
}
