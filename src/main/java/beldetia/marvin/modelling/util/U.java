package beldetia.marvin.modelling.util;

/**
 * Numeric utilities.
 */
public class U {
	/**
	 * @return whether d is a finite number
	 */
	public static boolean isDoubleOK(double d) {
		return Double.isFinite(d);
	}

	/**
	 * @return whether every element is a finite number
	 */
	public static boolean isDoubleOK(double[] d) {
		for (double x : d) {
			if (!isDoubleOK(x)) {
				return false;
			}
		}
		return true;
	}
}
