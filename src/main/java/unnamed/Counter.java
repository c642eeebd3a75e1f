/*
 * Mutable holder for one integer; the only constructor overwrites the initial 32 with the value
 * passed in.
 */
package unnamed;

public final class Counter {
	public int value = 32;
	
	public Counter(int currentDirection)
	{
		value = currentDirection;
	}

}
