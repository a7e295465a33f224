package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An energy term over the atom pairs three or more bonds apart, each pair a distance coordinate
 * that is not added to the coordinate system.
 */
public abstract class NonBondedComponent extends MMFFComponent {
	private final int type;
	private InternalCoordinate[] pairs;
	private double[][] par;

	NonBondedComponent(int type) {
		this.type = type;
	}

	public void init(MMFFMolecule mol) {
		int[][] ct = mol.getMolecule().getCtab();
		List<InternalCoordinate> ic = new ArrayList<InternalCoordinate>();
		List<double[]> p = new ArrayList<double[]>();
		for (int a = 0; a < ct.length; a++) {
			int[] d = new int[ct.length];
			Arrays.fill(d, 9);
			near(a, 0, d, ct);
			for (int b = a + 1; b < ct.length; b++) {
				if (d[b] >= 3) {
					ic.add(new InternalCoordinate(1, new int[] { a, b }, mol.getIntCoordSystem()));
					p.add(parameters(mol, a, b, d[b] == 3));
				}
			}
		}
		pairs = ic.toArray(new InternalCoordinate[0]);
		par = p.toArray(new double[0][]);
		bMatrixLine = new InternalCoordinate.BMatrixLine[pairs.length];
		for (int i = 0; i < pairs.length; i++) {
			bMatrixLine[i] = pairs[i].getBMatrixLine();
		}
	}

	/**
	 * Sets d[x] to the number of bonds from the start, up to three.
	 */
	private static void near(int x, int depth, int[] d, int[][] ct) {
		if (depth < d[x]) {
			d[x] = depth;
			for (int y : depth < 3 ? ct[x] : new int[0]) {
				near(y, depth + 1, d, ct);
			}
		}
	}

	abstract double[] parameters(MMFFMolecule mol, int a1, int a2, boolean oneFour);

	/**
	 * @return the energy of a pair at distance r, and its derivative by r
	 */
	abstract double[] calc(double[] par, double r);

	private double[] calc(int a1, int a2) {
		for (int i = 0; i < pairs.length; i++) {
			int[] ai = pairs[i].getAtomIndeces();
			if (ai[0] == Math.min(a1, a2) && ai[1] == Math.max(a1, a2)) {
				return calc(par[i], pairs[i].getValue());
			}
		}
		return new double[2];
	}

	/**
	 * @return the energy of a pair as counted in the total, 0 for a pair that is not counted
	 */
	public double getE(int a1, int a2) {
		return calc(a1, a2)[0];
	}

	/**
	 * @return the derivative of the pair's energy by its distance
	 */
	public double getdE(int a1, int a2) {
		return calc(a1, a2)[1];
	}

	@Override
	public double getEnergy() {
		double e = 0;
		for (int i = 0; i < pairs.length; i++) {
			e += calc(par[i], pairs[i].getValue())[0];
		}
		return e;
	}

	@Override
	public double[] getDerivative() {
		double[] d = new double[pairs.length];
		for (int i = 0; i < pairs.length; i++) {
			d[i] = calc(par[i], pairs[i].getValue())[1];
		}
		return d;
	}

	@Override
	public InternalCoordinate[] getInternalCoordinates() {
		return pairs;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " of " + pairs.length + " pairs E = " + df.format(getEnergy());
	}
}
