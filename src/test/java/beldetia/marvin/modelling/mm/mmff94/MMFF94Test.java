/*
 * Checks the force field against fixed reference numbers: atom typing and charges, total energies,
 * an analytic gradient against central differences, optimisation and cancelling, enabling and
 * disabling component types, component counts, bond lengths, pairwise long-range energy and the
 * text report.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.GradientOptimization.GradientOptimizationException;
import beldetia.marvin.modelling.util.SimpleCanceller;
import beldetia.struc.Molecule;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Expected values from an independent MMFF94 implementation.
 */
class MMFF94Test {
	/**
	 * Each fixture is a SMILES followed by x, y and z for every atom of the built molecule, so
	 * acetate's 21 numbers place its 7 atoms.
	 */
	static final String ACETATE = "CC(=O)[O-] -0.6819 -0.0514 0.1518 0.8114 0.0036 0.0176 1.4677 -0.9908 -0.0907 1.4475 1.1748 0.049 -1.1976 0.381 1.0453 -1.0789 -0.9634 -0.0532 -1.0135 0.6205 -0.8917";
	static final String ACETONITRILE = "CC#N -0.5144 -0.0163 0.1231 0.9642 0.0742 0.0223 2.0317 0.158 0.0416 -0.6942 -1.1648 -0.4032 -1.0149 0.2062 1.0722 -1.064 0.8824 -0.5251";
	static final String GLYCOL = "OCCO 1.2622 -0.499 0.654 0.501 0.5307 0.0494 -0.9432 0.0127 -0.3809 -1.4151 -0.6813 0.6224 2.0489 -0.4881 0.1681 0.1804 1.3854 0.9826 1.0383 1.0866 -0.9285 -1.5731 0.8444 -0.995 -0.7422 -0.895 -1.297 -0.8517 -1.2088 1.1826";

	static MMFF94 init(String molecule) throws Exception {
		String[] c = molecule.split(" ");
		Molecule m = Example.fromSmiles(c[0]);
		for (int i = 0; i < m.getAtomCount(); i++) {
			// c[0] is the SMILES, so atom i reads c[3i+1..3i+3]; atom 1 takes c[4], c[5] and c[6].
			m.getAtom(i).setX(Double.parseDouble(c[3 * i + 1]));
			m.getAtom(i).setY(Double.parseDouble(c[3 * i + 2]));
			m.getAtom(i).setZ(Double.parseDouble(c[3 * i + 3]));
		}
		m.setDim(3);
		MMFF94 mmff = new MMFF94();
		assertTrue(mmff.init(m));
		return mmff;
	}

	@Test
	void setUp() throws Exception {
		MMFFMolecule m = init(ACETATE).getMMFFMolecule();
		// Both oxygens share type 32 and each hydrogen has type 5; the charges add up to -1.0, the
		// formal charge of acetate.
		assertArrayEquals(new int[] { 1, 41, 32, 32, 5, 5, 5 }, m.getAtomTypes());
		assertArrayEquals(new double[] { -0.106, 0.906, -0.9, -0.9, 0, 0, 0 }, m.getPartialAtomCharges(), 1E-4);
		MMFF94 mmff = new MMFF94();
		// A null molecule, an empty one and a boron compound must each make init return false.
		assertFalse(mmff.init((Molecule) null));
		assertFalse(mmff.init(new Molecule()));
		assertFalse(mmff.init(Example.fromSmiles("B(C)(C)C")));
	}

	/**
	 * 4- and 5-ring, aromatic ring, conjugated single bond, linear centre, charges, donor-acceptor.
	 */
	@Test
	void energy() throws Exception {
		// Each total energy must match its reference to within 1E-3.
		assertEquals(71.1904, init("C1CCC1 0.2693 1.0258 -0.0717 0.994 -0.338 -0.0212 -0.3945 -0.816 0.6356 -0.9004 0.0487 -0.4165 0.1012 1.6257 0.8333 0.435 1.7342 -0.9312 1.1511 -0.798 -1.137 1.7269 -0.3222 0.4702 -0.6386 -1.946 0.2776 -0.3336 -0.4972 1.7643 -1.0023 -0.2107 -1.3727 -1.8482 0.6106 -0.0398").getEnergy(), 1E-3);
		assertEquals(75.1772, init("C1OCOC1 -0.661 0.8695 -0.0547 0.6589 0.8789 -0.5681 1.1739 -0.2993 -0.1732 0.6401 -0.9751 0.7594 -0.8867 -0.3667 0.5823 -0.9751 1.8766 0.5836 -1.3255 0.9169 -1.1314 1.2002 -0.9368 -1.2439 2.2222 -0.2169 -0.0043 -1.1417 -1.2292 -0.1232 -1.3943 -0.3882 1.4314").getEnergy(), 1E-3);
		assertEquals(115.0555, init("OC(=O)c1ccccc1 2.9003 0.7961 0.0064 2.0355 -0.2876 0.0338 2.4583 -1.4262 0.174 0.6844 -0.2695 -0.0579 -0.1262 1.1895 -0.0797 -1.5209 1.3921 -0.0064 -2.1618 0.1709 -0.1154 -1.7735 -1.0958 -0.0063 -0.3437 -1.3068 -0.01 3.8993 0.6983 0.1607 0.6744 1.9905 -0.2402 -1.7786 2.2075 -0.3211 -3.1233 0.3852 0.085 -2.2352 -2.0011 0.1458 0.1191 -2.362 0.3231").getEnergy(), 1E-3);
		assertEquals(31.1671, init(ACETONITRILE).getEnergy(), 1E-3);
		assertEquals(27.1880, init(ACETATE).getEnergy(), 1E-3);
		assertEquals(66.2802, init(GLYCOL).getEnergy(), 1E-3);
	}

	/**
	 * Against a numerical derivative: all five coordinate types.
	 */
	@Test
	void gradient() throws Exception {
		for (String molecule : new String[] { ACETONITRILE, ACETATE }) {
			MMFF94 mmff = init(molecule);
			// The analytic gradient is read before any coordinate is moved.
			double[] g = mmff.getForceFieldGradient().clone(), x = mmff.getVariables().clone();
			for (int i = 0; i < x.length; i++) {
				x[i] += 1E-5;
				mmff.setCrd(x);
				double e = mmff.getEnergy();
				x[i] -= 2E-5;
				mmff.setCrd(x);
				// Central difference: (E(x+h) - E(x-h)) / 2h with h = 1E-5, which must agree with
				// the gradient to within 1E-4.
				assertEquals(g[i], (e - mmff.getEnergy()) / 2E-5, 1E-4);
				// Restores x[i] so each coordinate is moved alone.
				x[i] += 1E-5;
			}
		}
	}

	@Test
	void optimize() throws Exception {
		MMFF94 mmff = new MMFF94();
		mmff.init(Example.fromSmiles("CC(=O)[O-]"));
		// Starts from SMILES with no coordinates set, so the optimiser must reach the minimum
		// unaided.
		assertTrue(mmff.optimize());
		assertEquals(1.0491, mmff.getEnergy(), 0.05);
		SimpleCanceller canceller = new SimpleCanceller();
		mmff.setCanceller(canceller);
		// Cancelled before the call, so the second optimize must throw.
		canceller.cancel();
		assertThrows(GradientOptimizationException.class, mmff::optimize);
	}

	@Test
	void optimizeAll() throws Exception {
		MMFF94 mmff = new MMFF94();
		assertTrue(mmff.init(new Molecule[] { Example.fromSmiles("CC#N"), Example.fromSmiles("CC(=O)[O-]") }));
		assertTrue(mmff.optimizeAll());
		Molecule[] optimized = mmff.getMolecules(true);
		double[] minimum = { 0.0246, 1.0491 };
		for (int i = 0; i < 2; i++) {
			// Each optimised molecule is re-initialised alone and its energy compared with its own
			// minimum.
			MMFF94 check = new MMFF94();
			check.init(optimized[i]);
			assertEquals(minimum[i], check.getEnergy(), 0.05);
		}
	}

	@Test
	void usedComponents() throws Exception {
		MMFF94 mmff = init(ACETATE);
		for (int type = MMFF94.ANGLE_BENDING; type <= MMFF94.VAN_DER_WAALS; type++) {
			mmff.disable(type);
		}
		mmff.enable(MMFF94.TORSION);
		mmff.setUsedComponents(mmff.getMMFFMolecule());
		// The expected energy is written as the difference of two reference values.
		assertEquals(18.0054 - 0.3162, mmff.getEnergy(), 1E-3);
	}

	@Test
	void components() throws Exception {
		MMFF94 mmff = init(ACETATE);
		int[] counts = { 6, 9, 9, 3, 6 };
		for (int type = MMFF94.BOND_STRETCHING; type <= MMFF94.TORSION; type++) {
			// counts is indexed by type - BOND_STRETCHING, so this loop needs TORSION -
			// BOND_STRETCHING to be 4.
			assertEquals(counts[type - MMFF94.BOND_STRETCHING], mmff.getMMFFComponents(type).size());
		}
		// The first bond-stretching component spans atoms 0 and 1.
		assertArrayEquals(new int[] { 0, 1 }, mmff.getMMFFMolecule().getMMFFCompIndeces(MMFF94.BOND_STRETCHING)[0]);
		assertThrows(UnsupportedOperationException.class, () -> mmff.getMMFFComponents(MMFF94.COULOMB));
	}

	@Test
	void equilibriumBondLength() throws Exception {
		MMFF94 mmff = init(ACETATE);
		assertEquals(1.510, mmff.getEqulibriumBondLength(1, 0), 1E-9);
		// Atoms 0 and 2 are not bonded in acetate, which must give 0.
		assertEquals(0, mmff.getEqulibriumBondLength(0, 2));
	}

	/**
	 * Donor-acceptor pairs, 1-4 pairs scaled, 1-3 pairs not counted.
	 */
	@Test
	void longRange() throws Exception {
		MMFF94 mmff = init(GLYCOL);
		double e = 0;
		// Glycol has 10 atoms; each of the 45 unordered pairs is summed once, with the higher
		// index passed first.
		for (int i = 0; i < 10; i++) {
			for (int j = i + 1; j < 10; j++) {
				e += mmff.getLongRange_E(j, i);
			}
		}
		assertEquals(1.8290 + 14.6137, e, 1E-3);
	}

	@Test
	void report() throws Exception {
		String report = init(ACETATE).toString();
		assertTrue(report.contains("Atom: 1; ATNO: 6; mmff type: 41; formal charge: -0.5; partial atom charge: 0.90"));
		assertTrue(report.contains("TorsionComponent [4, 0, 1, 2]"));
		assertTrue(report.contains("Charges of 6 pairs E = "));
		// (?s) lets .* span newlines, and the report must end with the total line, whose 27.18
		// matches the energy test.
		assertTrue(report.matches("(?s).*\nTotal MMFF energy: 27\\.18\\d*\n"));
	}
}
