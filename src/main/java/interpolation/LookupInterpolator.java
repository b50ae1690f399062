package interpolation;

import android.view.animation.Interpolator;

/**
 * Lookup table interpolator.
 */
abstract class LookupInterpolator implements Interpolator {

	/**
	 * Stores the y values.
	 */
	private final float[] values;
	/**
	 * Size for one step. Calculated by 1 / (values.length - 1).
	 */
	private final float stepSize;

	/**
	 * Create a new lookup interpolator.
	 * 
	 * @param values
	 *            The y values.
	 */
	public LookupInterpolator(final float[] values) {

		// The array is kept as given, not copied.
		this.values = values;
		// The table needs at least two values; five values give a step of 0.25.
		stepSize = 1.0f / (values.length - 1);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.animation.TimeInterpolator#getInterpolation(float)
	 */
	@Override
	public float getInterpolation(final float input) {

		// Return 1.0f if the input value is equal or greater than 1f.
		if (input >= 1.0f) {
			// The ends return fixed 0 and 1, not the first and last table values.
			return 1.0f;
		}

		// Return 0.0f if the input value is equal or smaller than 0f.
		if (input <= 0.0f) {
			return 0.0f;
		}

		// Calculate the offset without rest.
		final int offset = Math
				.min((int) ((values.length - 1) * input), values.length - 2);

		// Calculate the specific x between 0f and 1f.
		final float delta = input - (offset * stepSize);
		// Start value.
		final float start = values[offset];
		// Distance between start and end value.
		final float distance = values[offset + 1] - start;
		// Calculate the ratio x.
		final float t = delta / stepSize;
		// With five values, input 0.6 gives offset 2, delta 0.1 and t 0.4, so the result lies 40%
		// of the way from values[2] to values[3].
		return start + (t * distance);

	}

}
