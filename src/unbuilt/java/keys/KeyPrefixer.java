/*
 * Builds keys as appId plus "_" plus the key, accepting only keys of one or more Unicode letters
 * or digits.
 */
package keys;

import java.util.regex.Pattern;

public final class KeyPrefixer implements Keyed
{
	public static final Pattern KEY_PATTERN = Pattern.compile("^[\\p{L}\\p{N}]+$");

	public final String prefix;

	public KeyPrefixer(String appId)
	{
		this.prefix = appId.concat("_");
	}

	public final String key(Object key)
	{
		String keyAsString = key.toString();
		// For example, with appId "app", key 42 gives "app_42", while "a-b" or "" throws.
		if (KEY_PATTERN.matcher(keyAsString).matches()) {
			return prefix + key;
		} else {
			throw new IllegalArgumentException("Invalid key: " + keyAsString);
		}
	}
}
