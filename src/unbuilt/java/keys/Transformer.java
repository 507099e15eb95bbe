/*
 * Turns a Request into an untyped result object.
 */
package keys;

import request.Request;

public interface Transformer
{
	Object transform(Request request);
}
