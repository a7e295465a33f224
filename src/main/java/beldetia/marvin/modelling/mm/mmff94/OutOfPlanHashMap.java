package beldetia.marvin.modelling.mm.mmff94;

import java.util.Arrays;

/**
 * MMFF94 out-of-plane bending parameters (koop) by the centre's type and the sorted types of the
 * outer atoms, stepping down their equivalence levels 1..4.
 */
public class OutOfPlanHashMap extends ParameterMap {
	OutOfPlanHashMap() {
		super("outofplane", 4);
	}

	/**
	 * @param ai outer atom, centre, outer atoms
	 */
	public FFComponentProvider getParams(int[] ai, MMFFMolecule mol) {
		for (int level = 1; level <= 4; level++) {
			int[] o = new int[3];
			for (int i = 0; i < 3; i++) {
				o[i] = Tools.level(Tools.getAtomType(ai[i == 0 ? 0 : i + 1], mol), level);
			}
			Arrays.sort(o);
			FFComponentProvider p = getParams(o[0], Tools.getAtomType(ai[1], mol), o[1], o[2]);
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	/**
	 * @return the provider for the given types (j the centre), or null
	 */
	public FFComponentProvider getParams(int i, int j, int k, int l) {
		double[] p = row(i, j, k, l);
		return p == null ? null : (ic, m) -> new OutOfPlaneComponent(ic, p[0]);
	}
}
