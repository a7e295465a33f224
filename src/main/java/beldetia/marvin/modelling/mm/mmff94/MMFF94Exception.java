package beldetia.marvin.modelling.mm.mmff94;

/**
 * Thrown when a molecule cannot be set up for MMFF94.
 */
public class MMFF94Exception extends Exception {
	public MMFF94Exception(String message) {
		super(message);
	}
}
