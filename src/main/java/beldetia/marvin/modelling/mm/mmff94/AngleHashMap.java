package beldetia.marvin.modelling.mm.mmff94;

/**
 * MMFF94 angle bending parameters (ka, theta0) by angle type and atom types, stepping down the
 * equivalence levels of the outer atoms.
 */
public class AngleHashMap extends ParameterMap {
	AngleHashMap() {
		super("angle", 4);
	}

	/**
	 * @return ka and theta0 (degrees) of the angle, or null
	 */
	double[] find(int at, int[] ai, MMFFMolecule mol) {
		for (int level = 1; level <= 5; level++) {
			int i = Tools.level(Tools.getAtomType(ai[0], mol), level), k = Tools.level(Tools.getAtomType(ai[2], mol), level);
			double[] p = row(at, Math.min(i, k), Tools.getAtomType(ai[1], mol), Math.max(i, k));
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	public FFComponentProvider getParams(int at, int[] ai, MMFFMolecule mol) {
		double[] p = find(at, ai, mol);
		return p == null ? null : (ic, m) -> new AngleComponent(ic, p[0], p[1]);
	}
}
