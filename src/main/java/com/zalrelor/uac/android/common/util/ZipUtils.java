/*
 * Converts data to and from two compressed forms held in memory. deflate and inflate pair a UTF-8
 * string with zlib data from Deflater and Inflater, while gz and ungz wrap and unwrap byte arrays
 * in the GZIP format. The two pairs use different formats, so output from one pair must be read
 * back by its own partner. Bad encodings and malformed compressed data are logged through LOG and
 * reported as a null result rather than thrown.
 */
package com.zalrelor.uac.android.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

public class ZipUtils {
	
	private static final String TAG = "ZipUtils";
	/**
	 * deflate
	 * @param content
	 * @return null if failed
	 */
	public static byte[] deflate(String content) {
		byte[] result = null;
		if (isEmpty(content)) {
			LOG.e(TAG, "buffer is empty while deflatering");
		} else {
			try {
				byte[] input = content.getBytes("UTF-8");
				// This buffer only bounds each chunk. A 3-byte input such as "abc" is copied out
				// at most 3 bytes per deflate call, and the loop repeats until the trailer has
				// been emitted.
				byte[] output = new byte[input.length];
				Deflater deflater = new Deflater();
				deflater.setInput(input);
				// finish() marks the end of input; without it finished() never turns true and the
				// loop below would not end.
				deflater.finish();
				// keep deflating until all compressed data has been produced
				ByteArrayOutputStream stream = new ByteArrayOutputStream(input.length);
				while (!deflater.finished()) {
					int count = deflater.deflate(output);
					stream.write(output, 0, count);
				}
				int length = stream.size();
				// end() frees the codec's native memory; the compressed bytes are already held in
				// the stream.
				deflater.end();

				if (length > 0) {
					result = stream.toByteArray();
				} else {
					LOG.e(TAG, "deflate length is 0, failed");
				}
			} catch (UnsupportedEncodingException e) {
				LOG.e(TAG, "deflate failed(UnsupportedEncodingException)", e);
			}
		}
		return result;
	}
	/**
	 * inflate
	 * @param content
	 * @return null if failed
	 */
	public static String inflate(byte[] content) {
		String result = null;
		Inflater inflater = null;
		if (isEmpty(content)) {
			LOG.e(TAG, "buffer is empty while inflatering");
		} else {
			try {
				// The chunk buffer is the size of the compressed input, and inflated text is
				// usually larger, so the loop normally runs several times.
				byte[] output = new byte[content.length];
				inflater = new Inflater();
				inflater.setInput(content, 0, content.length);

				// keep inflating until the stream ends or no more output can be produced
				ByteArrayOutputStream stream = new ByteArrayOutputStream(content.length);
				while (!inflater.finished()) {
					int count = inflater.inflate(output);
					// inflate returns 0 when it wants more input or a preset dictionary. All input
					// was supplied up front, so breaking here stops an endless loop on truncated
					// data and keeps whatever was produced.
					if (count <= 0) {
						break;
					}
					stream.write(output, 0, count);
				}
				int length = stream.size();

				if (length > 0) {
					// Decoded as UTF-8 to match the encoding used by deflate.
					result = new String(stream.toByteArray(), 0, length, "UTF-8");
				} else {
					LOG.e(TAG, "inflate length is 0, failed");
				}
			} catch (UnsupportedEncodingException e) {
				LOG.e(TAG, "inflate failed(UnsupportedEncodingException)", e);
			} catch (DataFormatException e) {
				LOG.e(TAG, "inflate failed(DataFormatException)", e);
			} finally {
				if (inflater != null) {
					inflater.end();
				}
			}

		}
		return result;
	}
	
	/**
	 * compress the data to gzip
	 * @param data
	 * @return gzipped bytes, null if failed
	 */
	public static byte[] gz(byte[] data) {
		
		byte[] output = null;
		
		ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		GZIPOutputStream out = null;
		try {
			out = new GZIPOutputStream(outputStream);
			out.write(data);
			// Closing writes the remaining compressed data and the GZIP trailer, so outputStream
			// must be read only after this call.
			out.close();
			
			output = outputStream.toByteArray();
		} catch (IOException e) {
			LOG.e(TAG, "gzip failed(IOException)", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					LOG.e(TAG, "close GZIPOutputStream failed(Exception)",
							e);
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					LOG.e(TAG, "close ByteArrayInputStream failed(Exception)",
							e);
				}
			}
			if(outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					LOG.e(TAG, "close ByteArrayOutputStream failed(Exception)",
							e);
				}
			}
		}
		return output;
	}
	
	/**
	 * ungzip
	 * @param data gzipped bytes
	 * @return original bytes
	 */
	public static byte[] ungz(byte[] data) {
		byte[] output = null;
		ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		GZIPInputStream in = null;
		try {
			in = new GZIPInputStream(inputStream);
			// read the decompressed bytes from GZIPInputStream chunk by chunk
			byte[] buf = new byte[1024];
			int count = -1;
			// read returns -1 at the end of the data. A corrupt header or body raises IOException
			// instead, which leaves output null.
			while((count = in.read(buf)) > 0) {
				outputStream.write(buf, 0, count);
			}
			output = outputStream.toByteArray();
		} catch (IOException e) {
			LOG.e(TAG, "ungzip failed(IOException)",
					e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					LOG.e(TAG, "close GZIPInputStream failed(Exception)",
							e);
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					LOG.e(TAG, "close ByteArrayInputStream failed(Exception)",
							e);
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					LOG.e(TAG, "close ByteArrayOutputStream failed(Exception)",
							e);
				}
			}
		}
		return output;
	}
	
	/**
	 * deflate and inflate use these checks to treat null and zero-length input alike, returning
	 * null before any codec is created.
	 */
	private static boolean isEmpty(String str) {
		return str == null || str.length() <= 0;
	}

	private static boolean isEmpty(byte[] data) {
		return data == null || data.length <=0;
	}

}
