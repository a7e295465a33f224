/*
 * Bond stretching on one bond-length coordinate; p holds kb then r0.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * MMFF94 bond stretching.
 */
public class BondComponent extends BondedComponent {
	BondComponent(InternalCoordinate ic, double kb, double r0) {
		super(MMFF94.BOND_STRETCHING, new double[] { kb, r0 }, ic);
	}

	/**
	 * @return the equilibrium bond length
	 */
	public double getR0() {
		return p[1];
	}

	@Override
	double[] calc() {
		// Passing the deviation from r0 makes energy and derivative both 0 at r0.
		return function.bond(p[0], ic[0].getValue() - p[1]);
	}
}
