package com.jalreza.sdk_data;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Simple wrapper for an existing {@link HttpEntity} which is pre-dispatched
 * through a decompressor stream. This class automatically detects compression
 * based on the Content-Encoding header.
 * 
 */
final class GzipEntity extends HttpEntityWrapper {
	public GzipEntity(final HttpEntity entity) {
		super(entity);
	}

	/**
	 * This method first validates the kind of encoding set on
	 * {@link #wrappedEntity}. If gzip compressed, an {@link GZIPInputStream}
	 * will decorate the original input stream and decompress its content,
	 * returning the new stream.
	 * 
	 * @return The decompressed stream.
	 * 
	 * @see HttpEntityWrapper#getContent()
	 */
	@Override
	public final InputStream getContent() throws IOException {
		InputStream in = wrappedEntity.getContent();

		// The encoding is checked again on each call, so an unencoded body passes through as it
		// is.
		return SdkSetting.isGzip(wrappedEntity) ? new GZIPInputStream(in) : in;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final long getContentLength() {
		// The decompressed length is unknown, so -1 is reported for a gzip body.
		return SdkSetting.isGzip(wrappedEntity) ? -1 : wrappedEntity.getContentLength();
	}
}
