/*
 * Base for API parsers that work from text only; the stream overload returns null.
 */
package com.cydara.iFilmarts.api_client.base;

import java.io.InputStream;

public abstract class APIParser<T> extends JSONParser<T> {

	@Deprecated
	@Override
	public T parse(InputStream stream) throws Exception {
		return null;
	}
}
