/*
 * Out-of-plane bending on one type-4 coordinate: koop and the angle chi in radians give the energy
 * and its derivative by chi.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * MMFF94 out-of-plane bending.
 */
public class OutOfPlaneComponent extends BondedComponent {
	OutOfPlaneComponent(InternalCoordinate ic, double koop) {
		super(MMFF94.OUT_OF_PLANE, new double[] { koop }, ic);
	}

	@Override
	double[] calc() {
		return function.outOfPlane(p[0], ic[0].getValue());
	}
}
