package beldetia.marvin.modelling.mm.mmff94;

import java.util.Arrays;

/**
 * MMFF94 topology rules: atom, bond, angle, stretch-bend and torsion types, and rings.
 */
public class Tools {
	private static final int[] STRETCH_BEND_TYPES = { 0, 1, 3, 5, 4, 6, 8, 9, 11 };

	public static int getAtomType(int idx, MMFFMolecule mol) {
		return mol.getAtomTypes()[idx];
	}

	/**
	 * @return the equivalent of an atom type at a level 1..5 of MMFFDEF (level 5 is 0, any type)
	 */
	static int level(int type, int level) {
		return level == 1 ? type : (int) MMFF94.getParameters().def.row(type)[level - 2];
	}

	static int bondType(int a1, int a2, MMFFMolecule mol) {
		return mol.bondTypeIdx[a1][a2];
	}

	/**
	 * @return the periodic table row of an element
	 */
	static int row(int atno) {
		return atno <= 2 ? 0 : atno <= 10 ? 1 : atno <= 18 ? 2 : atno <= 36 ? 3 : 4;
	}

	/**
	 * @return the atom indexes of the smallest ring holding all the atoms, or an empty array
	 */
	public static int[] getRing(int[] ai, MMFFMolecule mol) {
		int[] ring = new int[0];
		for (int[] r : mol.getSSSR()) {
			if ((ring.length == 0 || r.length < ring.length)
					&& Arrays.stream(ai).allMatch(a -> Arrays.stream(r).anyMatch(x -> x == a))) {
				ring = r;
			}
		}
		return ring;
	}

	public static int getAngleType(int[] ai, MMFFMolecule mol) {
		int s = bondType(ai[0], ai[1], mol) + bondType(ai[1], ai[2], mol), r = getRing(ai, mol).length;
		return r == 3 ? new int[] { 3, 5, 6 }[s] : r == 4 ? new int[] { 4, 7, 8 }[s] : s;
	}

	/**
	 * @return the angle i-j-k in stretch-bend order: type(i) < type(k), or equal types and
	 *         BT(i,j) >= BT(j,k)
	 */
	static int[] stretchBendOrder(int[] ai, MMFFMolecule mol) {
		int ti = getAtomType(ai[0], mol), tk = getAtomType(ai[2], mol);
		return ti < tk || ti == tk && bondType(ai[0], ai[1], mol) >= bondType(ai[1], ai[2], mol) ? ai
				: new int[] { ai[2], ai[1], ai[0] };
	}

	public static int getStretchBendType(int[] ai, MMFFMolecule mol) {
		int at = getAngleType(ai, mol), o[] = stretchBendOrder(ai, mol);
		return STRETCH_BEND_TYPES[at] + ((at == 1 || at == 5 || at == 7) && bondType(o[0], o[1], mol) == 0 ? 1 : 0);
	}

	public static int getTorsionType(int[] ai, MMFFMolecule mol) {
		int r = getRing(ai, mol).length;
		if (r == 4) {
			return 4;
		}
		if (r == 5 && Arrays.stream(ai).anyMatch(a -> getAtomType(a, mol) == 1)) {
			return 5;
		}
		return bondType(ai[1], ai[2], mol) == 1 ? 1
				: bondType(ai[0], ai[1], mol) == 1 || bondType(ai[2], ai[3], mol) == 1 ? 2 : 0;
	}
}
