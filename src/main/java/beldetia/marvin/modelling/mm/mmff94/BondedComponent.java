package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

import java.util.Arrays;

/**
 * An energy term on internal coordinates of the coordinate system, with its parameters.
 */
public abstract class BondedComponent extends MMFFComponent {
	private final int type;
	protected final double[] p;
	protected final InternalCoordinate[] ic;

	BondedComponent(int type, double[] p, InternalCoordinate... ic) {
		this.type = type;
		this.p = p;
		this.ic = ic;
		bMatrixLine = new InternalCoordinate.BMatrixLine[ic.length];
		for (int i = 0; i < ic.length; i++) {
			bMatrixLine[i] = ic[i].getBMatrixLine();
		}
	}

	/**
	 * @return the energy, then its derivative by each internal coordinate
	 */
	abstract double[] calc();

	@Override
	public double getEnergy() {
		return calc()[0];
	}

	@Override
	public double[] getDerivative() {
		double[] c = calc();
		return Arrays.copyOfRange(c, 1, c.length);
	}

	@Override
	public InternalCoordinate[] getInternalCoordinates() {
		return ic;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + Arrays.toString(ic[ic.length - 1].getAtomIndeces()) + " E = " + df.format(getEnergy());
	}
}
