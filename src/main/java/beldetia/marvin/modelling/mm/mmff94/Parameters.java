/*
 * Holds every MMFF94 table in one instance made when the class is first loaded; each field reads
 * its table from the classpath as the instance is built, in declaration order, so a table that
 * fails to load makes class initialisation fail.
 */
package beldetia.marvin.modelling.mm.mmff94;

/**
 * The MMFF94 parameters, loaded once and shared.
 */
public class Parameters {
	/**
	 * The only instance; every caller of getMMFFParameters shares it.
	 */
	private static final Parameters PARAMETERS = new Parameters();

	/**
	 * These package tables are read directly by the components, keyed by one or three leading
	 * columns; Charges, for one, looks up bci by bond type and two atom types and pbci by one atom
	 * type.
	 */
	final ParameterMap def = new ParameterMap("def", 1);
	final ParameterMap dfsb = new ParameterMap("dfsb", 3);
	final ParameterMap vdw = new ParameterMap("vanderwaals", 1);
	final ParameterMap bci = new ParameterMap("bci", 3);
	final ParameterMap pbci = new ParameterMap("pbci", 1);
	private final AtomTypeProp atomTypeProp = new AtomTypeProp();
	private final FFAtomTypeArray ffAtomTypeArray = new FFAtomTypeArray();
	private final BondHashMap bondHashMap = new BondHashMap();
	private final AngleHashMap angleHashMap = new AngleHashMap();
	private final StretchBendHashMap stretchBendHashMap = new StretchBendHashMap();
	private final OutOfPlanHashMap outOfPlanHashMap = new OutOfPlanHashMap();
	private final TorsionHashMap torsionHashMap = new TorsionHashMap();

	/**
	 * The maps are mutable HashMaps, so changing one affects every molecule that uses this
	 * instance.
	 */
	public static Parameters getMMFFParameters() {
		return PARAMETERS;
	}

	public AtomTypeProp getAtomTypeProp() {
		return atomTypeProp;
	}

	public FFAtomTypeArray getFFAtomTypeArray() {
		return ffAtomTypeArray;
	}

	public BondHashMap getBondHashMap() {
		return bondHashMap;
	}

	public AngleHashMap getAngleHashMap() {
		return angleHashMap;
	}

	public StretchBendHashMap getStretchBendHashMap() {
		return stretchBendHashMap;
	}

	public OutOfPlanHashMap getOutOfPlanHashMap() {
		return outOfPlanHashMap;
	}

	public TorsionHashMap getTorsionHashMap() {
		return torsionHashMap;
	}
}
