package beldetia.marvin.modelling.mm.mmff94;

/**
 * MMFF94 buffered 14-7 van der Waals energy.
 */
public class VanDerWaals extends NonBondedComponent {
	public VanDerWaals() {
		super(MMFF94.VAN_DER_WAALS);
	}

	/**
	 * @return eps and R* of the pair, from alpha, N, A, G and the donor/acceptor class of each type
	 */
	@Override
	double[] parameters(MMFFMolecule mol, int a1, int a2, boolean oneFour) {
		ParameterMap vdw = MMFF94.getParameters().vdw;
		double[] i = vdw.row(Tools.getAtomType(a1, mol)), j = vdw.row(Tools.getAtomType(a2, mol));
		double ri = i[2] * Math.pow(i[0], 0.25), rj = j[2] * Math.pow(j[0], 0.25), g = (ri - rj) / (ri + rj);
		double rs = 0.5 * (ri + rj) * (1 + (i[4] == 'D' || j[4] == 'D' ? 0 : 0.2 * (1 - Math.exp(-12 * g * g))));
		double eps = 181.16 * i[3] * j[3] * i[0] * j[0] / (Math.sqrt(i[0] / i[1]) + Math.sqrt(j[0] / j[1])) / Math.pow(rs, 6);
		return i[4] + j[4] == 'D' + 'A' ? new double[] { eps * 0.5, rs * 0.8 } : new double[] { eps, rs };
	}

	@Override
	double[] calc(double[] par, double r) {
		return function.vanDerWaals(par[0], par[1], r);
	}
}
