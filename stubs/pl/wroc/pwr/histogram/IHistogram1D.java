// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.histogram;

public interface IHistogram1D {
	float getValue(int bin);
}
