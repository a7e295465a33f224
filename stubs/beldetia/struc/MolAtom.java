package beldetia.struc;

/**
 * Stand-in for the maker's atom class, which cannot be had: atomic number, coordinates and formal
 * charge.
 */
public class MolAtom {
	private final int atno;
	private double x, y, z;
	private int charge;

	public MolAtom(int atno) {
		this.atno = atno;
	}

	public int getAtno() {
		return atno;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public int getCharge() {
		return charge;
	}

	public void setCharge(int charge) {
		this.charge = charge;
	}
}
