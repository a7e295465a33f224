package beldetia.struc;

/**
 * Stand-in for the maker's bond class, which cannot be had: two atoms and the bond order (1, 2, 3
 * in Kekule form).
 */
public class MolBond {
	private final MolAtom atom1, atom2;
	private final int type;

	public MolBond(MolAtom atom1, MolAtom atom2, int type) {
		this.atom1 = atom1;
		this.atom2 = atom2;
		this.type = type;
	}

	public MolAtom getAtom1() {
		return atom1;
	}

	public MolAtom getAtom2() {
		return atom2;
	}

	public int getType() {
		return type;
	}
}
