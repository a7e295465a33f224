package beldetia.marvin.modelling.mm.mmff94;

/**
 * MMFF94 torsion parameters (V1, V2, V3) by torsion type and atom types, stepping down the
 * equivalence levels.
 */
public class TorsionHashMap extends ParameterMap {
	private static final int[][] STAGES = { { 1, 1, 1, 1 }, { 2, 2, 2, 2 }, { 3, 2, 2, 5 }, { 5, 2, 2, 3 }, { 5, 2, 2, 5 } };

	TorsionHashMap() {
		super("torsion", 5);
	}

	/**
	 * @return the provider of the torsion's component, or null where no parameters are found
	 */
	public FFComponentProvider getParams(int tt, int[] ai, MMFFMolecule mol) {
		for (int t : tt == 0 ? new int[] { 0 } : new int[] { tt, 0 }) {
			for (int[] stage : STAGES) {
				int[] k = new int[4];
				for (int i = 0; i < 4; i++) {
					k[i] = Tools.level(Tools.getAtomType(ai[i], mol), stage[i]);
				}
				if (k[1] > k[2] || k[1] == k[2] && k[0] > k[3]) {
					k = new int[] { k[3], k[2], k[1], k[0] };
				}
				double[] p = row(t, k[0], k[1], k[2], k[3]);
				if (p != null) {
					return (ic, m) -> new TorsionComponent(ic, p);
				}
			}
		}
		return null;
	}
}
