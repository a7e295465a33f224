/*
 * One torsion term: the constructor stores v as the parameters p, and calc passes them with the
 * current dihedral value to the torsion function.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * MMFF94 torsion.
 */
public class TorsionComponent extends BondedComponent {
	TorsionComponent(InternalCoordinate ic, double[] v) {
		super(MMFF94.TORSION, v, ic);
	}

	@Override
	double[] calc() {
		return function.torsion(p, ic[0].getValue());
	}
}
