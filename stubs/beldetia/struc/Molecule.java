package beldetia.struc;

import org.openscience.cdk.graph.MinimumCycleBasis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Stand-in for the maker's molecule class, which cannot be had: atoms, bonds, connection
 * tables, rings and the coordinate dimension, with only the members this library calls.
 */
public class Molecule {
	private final List<MolAtom> atoms = new ArrayList<MolAtom>();
	private final List<MolBond> bonds = new ArrayList<MolBond>();
	private int dim = 0;

	public void add(MolAtom a) {
		atoms.add(a);
	}

	public void add(MolBond b) {
		bonds.add(b);
	}

	public int getAtomCount() {
		return atoms.size();
	}

	public MolAtom getAtom(int i) {
		return atoms.get(i);
	}

	public int getBondCount() {
		return bonds.size();
	}

	public MolBond getBond(int i) {
		return bonds.get(i);
	}

	public int indexOf(MolAtom a) {
		return atoms.indexOf(a);
	}

	public boolean isEmpty() {
		return atoms.isEmpty();
	}

	public int getDim() {
		return dim;
	}

	public void setDim(int dim) {
		this.dim = dim;
	}

	/**
	 * Bond index for each pair of atoms, -1 where they are not bonded.
	 */
	public int[][] getBtab() {
		int[][] btab = new int[atoms.size()][atoms.size()];
		for (int[] row : btab) {
			Arrays.fill(row, -1);
		}
		for (int b = 0; b < bonds.size(); b++) {
			int i = indexOf(bonds.get(b).getAtom1()), j = indexOf(bonds.get(b).getAtom2());
			btab[i][j] = btab[j][i] = b;
		}
		return btab;
	}

	/**
	 * Indexes of the neighbours of each atom.
	 */
	public int[][] getCtab() {
		int[][] btab = getBtab(), ctab = new int[btab.length][];
		for (int i = 0; i < ctab.length; i++) {
			final int[] row = btab[i];
			ctab[i] = IntStream.range(0, row.length).filter(j -> row[j] >= 0).toArray();
		}
		return ctab;
	}

	/**
	 * Smallest set of smallest rings, each as its atom indexes in ring order.
	 */
	public int[][] getSSSR() {
		int[][] paths = new MinimumCycleBasis(getCtab()).paths();
		for (int i = 0; i < paths.length; i++) {
			paths[i] = Arrays.copyOf(paths[i], paths[i].length - 1);
		}
		return paths;
	}
}
