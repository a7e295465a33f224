package beldetia.marvin.modelling.linalg;

import beldetia.marvin.modelling.mm.ForceField;
import beldetia.marvin.modelling.util.U;

import static beldetia.marvin.modelling.linalg.JLinAlg.add;
import static beldetia.marvin.modelling.linalg.JLinAlg.dot;

/**
 * Minimises the function of a force field over its variables: L-BFGS with a backtracking line
 * search.
 */
public class GradientOptimization {
	private static final int M = 8, MAX_ITERATIONS = 5000;
	private final ForceField ff;
	private double gradientRMSLimit = 1.E-4;

	public GradientOptimization(ForceField ff) {
		this.ff = ff;
	}

	public void setGradientRMSLimit(double gradientRMSLimit) {
		this.gradientRMSLimit = gradientRMSLimit;
	}

	/**
	 * @return true when the gradient RMS reaches the limit, false when it stops before
	 */
	public boolean run() throws GradientOptimizationException {
		double[] x = ff.getVariables().clone(), g = gradient(), alpha = new double[M];
		double f = value();
		double[][] s = new double[M][], y = new double[M][];
		for (int it = 0, k = 0; it < MAX_ITERATIONS; it++) {
			if (Math.sqrt(dot(g, g) / g.length) <= gradientRMSLimit) {
				return true;
			}
			// two-loop recursion: the step is -t d
			double[] d = g.clone();
			for (int i = k - 1; i >= Math.max(0, k - M); i--) {
				alpha[i % M] = dot(s[i % M], d) / dot(y[i % M], s[i % M]);
				d = add(d, -alpha[i % M], y[i % M]);
			}
			if (k > 0) {
				d = JLinAlg.VectScale(d, dot(s[(k - 1) % M], y[(k - 1) % M]) / dot(y[(k - 1) % M], y[(k - 1) % M]));
			}
			for (int i = Math.max(0, k - M); i < k; i++) {
				d = add(d, alpha[i % M] - dot(y[i % M], d) / dot(y[i % M], s[i % M]), s[i % M]);
			}
			double slope = dot(g, d), t = 2, fn;
			double[] xn;
			do {
				t /= 2;
				xn = add(x, -t, d);
				ff.setVariables(xn);
				fn = value();
			} while (fn > f - 1.E-4 * t * slope && t > 1.E-10);
			if (fn > f - 1.E-4 * t * slope) {
				// no descent: again from steepest descent, or stop there
				ff.setVariables(x);
				if (k == 0) {
					return false;
				}
				k = 0;
				continue;
			}
			double[] gn = gradient(), sk = add(xn, -1, x), yk = add(gn, -1, g);
			if (dot(sk, yk) > 1.E-20) {
				s[k % M] = sk;
				y[k++ % M] = yk;
			}
			x = xn;
			f = fn;
			g = gn;
		}
		return false;
	}

	private double value() throws GradientOptimizationException {
		double f = ff.getFunctionValue();
		if (ff.isCancelled() || !U.isDoubleOK(f)) {
			throw new GradientOptimizationException(ff.isCancelled() ? "Cancelled" : "Energy is not a number");
		}
		return f;
	}

	private double[] gradient() throws GradientOptimizationException {
		double[] g = ff.getFunctionGradient();
		if (!U.isDoubleOK(g)) {
			throw new GradientOptimizationException("Gradient is not a number");
		}
		return g;
	}

	/**
	 * Thrown when the optimization is cancelled or the function is not finite.
	 */
	public static class GradientOptimizationException extends Exception {
		public GradientOptimizationException(String message) {
			super(message);
		}
	}
}
