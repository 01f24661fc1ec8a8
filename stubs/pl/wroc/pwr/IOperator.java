// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr;

import java.io.Serializable;

public interface IOperator<T> extends Serializable {
	T apply();
}
