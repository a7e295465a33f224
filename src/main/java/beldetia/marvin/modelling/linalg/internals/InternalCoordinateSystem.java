/*
 * Keeps a copy of a molecule's Cartesian coordinates that every InternalCoordinate built here
 * reads on each evaluation. The list of coordinates is built lazily on first use: a bond length
 * per bond, an angle per neighbour pair of each atom (a cosine coordinate at linear centres when
 * enabled), three out-of-plane coordinates per three-neighbour centre, and torsions around bonds.
 * setM must come first; it copies the coordinates and drops any earlier list.
 */
package beldetia.marvin.modelling.linalg.internals;

import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;

/**
 * The internal coordinates of a molecule over its Cartesian coordinates (x, y, z per atom), built
 * when first asked for.
 */
public class InternalCoordinateSystem {
	private Molecule mol;
	private double[] crd;
	private List<InternalCoordinate> list;
	private boolean cosAngleEnabled = false;
	private double linearBondAngleLimit = Math.PI;

	public void setCosAngleEnabled(boolean cosAngleEnabled) {
		this.cosAngleEnabled = cosAngleEnabled;
	}

	public void setLinearBondAngleLimit(double linearBondAngleLimit) {
		this.linearBondAngleLimit = linearBondAngleLimit;
	}

	public void setM(Molecule mol) {
		this.mol = mol;
		crd = new double[3 * mol.getAtomCount()];
		for (int i = 0; i < mol.getAtomCount(); i++) {
			crd[3 * i] = mol.getAtom(i).getX();
			crd[3 * i + 1] = mol.getAtom(i).getY();
			crd[3 * i + 2] = mol.getAtom(i).getZ();
		}
		// Dropping the list makes the next call rebuild it for the new molecule.
		list = null;
	}

	/**
	 * Returns the live array, not a copy; writing into it changes every coordinate's value.
	 */
	public double[] getCartesianCoordinates() {
		return crd;
	}

	public void setCartesianCoordinates(double[] c) {
		// Copies in place so the array returned by getCartesianCoordinates stays the one in use; c
		// needs at least crd.length values.
		System.arraycopy(c, 0, crd, 0, crd.length);
	}

	/**
	 * @return a copy of the list
	 */
	public InternalCoordinate[] getInternalCoordinates() {
		return list().toArray(new InternalCoordinate[0]);
	}

	public InternalCoordinate[] getInternalsForType(int type) {
		return list().stream().filter(ic -> ic.getType() == type).toArray(InternalCoordinate[]::new);
	}

	public void removeInternalCoordinate(InternalCoordinate ic) {
		list().remove(ic);
	}

	private List<InternalCoordinate> list() {
		if (list != null) {
			return list;
		}
		list = new ArrayList<InternalCoordinate>();
		int[][] ct = mol.getCtab(), bt = mol.getBtab();
		boolean[] linear = new boolean[ct.length];
		for (int b = 0; b < mol.getBondCount(); b++) {
			add(1, mol.indexOf(mol.getBond(b).getAtom1()), mol.indexOf(mol.getBond(b).getAtom2()));
		}
		for (int j = 0; j < ct.length; j++) {
			int[] n = ct[j];
			for (int x = 0; x < n.length; x++) {
				for (int y = x + 1; y < n.length; y++) {
					InternalCoordinate angle = new InternalCoordinate(2, new int[] { n[x], j, n[y] }, this);
					// With cosine angles enabled, a centre counts as linear when it has exactly
					// two neighbours whose bond types sum to 4 or more (two double bonds, 2 + 2,
					// or single and triple, 1 + 3) or when the angle reaches linearBondAngleLimit;
					// its angles become type 6.
					if (cosAngleEnabled && (n.length == 2 && mol.getBond(bt[j][n[0]]).getType()
							+ mol.getBond(bt[j][n[1]]).getType() >= 4 || angle.getValue() >= linearBondAngleLimit)) {
						linear[j] = true;
						angle = new InternalCoordinate(6, angle.getAtomIndeces(), this);
					}
					list.add(angle);
				}
			}
			// Each of the three neighbours in turn is the out-of-plane atom, last in the indexes:
			// for x = 0 the atoms are n[1], j, n[2], n[0].
			for (int x = 0; n.length == 3 && x < 3; x++) {
				add(4, n[(x + 1) % 3], j, n[(x + 2) % 3], n[x]);
			}
		}
		for (int b = 0; b < mol.getBondCount(); b++) {
			int j = mol.indexOf(mol.getBond(b).getAtom1()), k = mol.indexOf(mol.getBond(b).getAtom2());
			// Bonds touching a linear centre get no torsions; the checks skip i equal to k, l
			// equal to j, and i equal to l, as in a three-membered ring.
			for (int i : linear[j] || linear[k] ? new int[0] : ct[j]) {
				for (int l : ct[k]) {
					if (i != k && l != j && i != l) {
						add(3, i, j, k, l);
					}
				}
			}
		}
		return list;
	}

	private void add(int type, int... atoms) {
		list.add(new InternalCoordinate(type, atoms, this));
	}
}
