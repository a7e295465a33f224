package beldetia.marvin.modelling.util;

/**
 * Lets one thread ask a running calculation to stop.
 */
public class SimpleCanceller {
	private volatile boolean cancelled = false;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
