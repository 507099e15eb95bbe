package keys;

/**
 * Marker interface implemented by key formatters.
 */
public interface Keyed
{
}
