/*
 * A mutable name and counter; the count starts at zero.
 */
package model;

public final class NamedCount
{
	public int count;
	public String name;

	public NamedCount(String name)
	{
		this.name = name;
		this.count = 0;
	}

	public NamedCount() {}

}
