/*
 * Writes an HTTP request body to an HttpURLConnection's output stream and echoes each written
 * piece to HttpLogUtils. One post overload sends a single value, either a url-encoded String or
 * raw bytes. The other sends form fields and then files. These go out as url-encoded name=value
 * pairs when the boundary is null or empty, or otherwise as multipart parts that each open with
 * the boundary line and end with boundary plus "--". Both post methods open the stream, hand it to
 * uploadData or uploadFile, and close it in finally, so the connection must be ready for output
 * before the call and one call writes the whole body.
 */
package cn.priverex.sdk.integration.utils.http;

import cn.priverex.sdk.integration.Constants;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public class HttpPostUtils {

	/**
	 * 发送数据
	 * 
	 * @param conn
	 *            HttpURLConnection
	 * @param postData
	 *            发送的数据
	 * @throws IOException
	 *             IO异常
	 * @throws BadTypeException
	 *             类型错误异常
	 */
	public static void post(HttpURLConnection conn, Object postData) throws IOException, BadTypeException {

		// A null value writes no body and never opens the connection's output stream.
		if (null == postData) {
			return;
		}

		DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());

		// Exceptions propagate unchanged, and the finally block closes the stream whether or not
		// writing succeeded.
		try {
			uploadData(dataOutputStream, postData);

		} catch (IOException e) {
			throw e;
		} catch (BadTypeException e) {
			throw e;
		} finally {

			dataOutputStream.close();
		}
	}

	/**
	 * 发送form数据
	 * 
	 * @param conn
	 *            HttpURLConnection
	 * @param boundary
	 *            form表单的boundary
	 * @param postData
	 *            发送的表单数据
	 * @param postFiles
	 *            发送的文件数据
	 * @throws IOException
	 *             IO异常
	 * @throws BadTypeException
	 *             类型错误异常
	 */
	public static void post(HttpURLConnection conn, String boundary, Map<String, Object> postData,
			Map<String, Object> postFiles) throws IOException, BadTypeException {

		// With no fields and no files the method returns before the output stream is opened.
		if ((null == postData || postData.size() == 0) && (null == postFiles || postFiles.size() == 0)) {
			return;
		}

		DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());

		try {

			boolean isSend = false;

			// Fields are written before files, each in its map's key iteration order, on one
			// shared stream so the '&' and boundary logic sees the bytes already written.
			if (null != postData && postData.size() > 0) {

				for (String postName : postData.keySet()) {
					Object postValue = postData.get(postName);
					uploadData(dataOutputStream, boundary, postName, postValue);
					isSend = true;
				}
			}
			if (null != postFiles && postFiles.size() > 0) {

				for (String postName : postFiles.keySet()) {
					Object postValue = postFiles.get(postName);
					// uploadFile writes the boundary line and part headers without checking the
					// boundary, unlike uploadData.
					uploadFile(dataOutputStream, boundary, postName, postValue);
					isSend = true;
				}
			}

			// An entry with an empty String still sets isSend, so the closing delimiter can follow
			// parts that wrote nothing. A urlencoded body (no boundary) has no closing delimiter.
			if (isSend && null != boundary && boundary.length() > 0) {
				dataOutputStream.writeBytes(boundary + "--\r\n");
			}

		} catch (IOException e) {
			throw e;
		} catch (BadTypeException e) {
			throw e;
		} finally {

			dataOutputStream.close();
		}
	}

	/**
	 * 发送数据
	 * 
	 * @param dataOutputStream
	 *            DataOutputStream
	 * @param postData
	 *            发送的数据
	 * @throws IOException
	 *             IO异常
	 * @throws BadTypeException
	 *             类型错误异常
	 */
	private static void uploadData(DataOutputStream dataOutputStream, Object postData)
			throws IOException, BadTypeException {

		// An empty String writes nothing. A non-empty one is url-encoded whole in UTF-8, e.g.
		// "a=1&b=2" is sent as "a%3D1%26b%3D2".
		if (postData instanceof String) {
			String postValue = (String) postData;
			if (postValue.length() > 0) {
				String strPostValue = urlencode(postValue);
				dataOutputStream.writeBytes(strPostValue);
				HttpLogUtils.addToLog(strPostValue);
			}

		} else if (postData instanceof byte[]) {
			byte[] postValue = (byte[]) postData;
			// Bytes go out unchanged, and an empty array writes nothing without being rejected.
			dataOutputStream.write(postValue);
			HttpLogUtils.addToLog(postValue);

		} else {
			// Thrown before anything is written; post still closes the stream in its finally
			// block.
			throw new BadTypeException("bad type of postData, must be String or byte[]!");
		}
	}

	/**
	 * 发送form数据
	 * 
	 * @param dataOutputStream
	 *            DataOutputStream
	 * @param boundary
	 *            form表单的boundary
	 * @param postName
	 *            发送的数据名称
	 * @param postData
	 *            发送的数据
	 * @throws IOException
	 *             IO异常
	 * @throws BadTypeException
	 *             类型错误异常
	 */
	private static void uploadData(DataOutputStream dataOutputStream, String boundary, String postName, Object postData)
			throws IOException, BadTypeException {

		// An empty String value is skipped in both encodings, while a byte[] value is always
		// written, even an empty one.
		if (postData instanceof String) {
			String postValue = (String) postData;
			if (postValue.length() > 0) {
				String strPostValue;
				// size() counts the bytes already written through this stream, which is new for
				// each post call, so {a="1", b="x y"} yields "a=1&b=x+y" because URLEncoder turns
				// spaces into '+'.
				if (null == boundary || boundary.length() == 0) {
					// Pairs after the first are joined with '&'.
					strPostValue = (dataOutputStream.size() > 0 ? "&" : "") + urlencode(postName) + "=" + urlencode(postValue);
					dataOutputStream.writeBytes(strPostValue);
					HttpLogUtils.addToLog(strPostValue);

				} else {

					// The boundary is written verbatim as the delimiter line, so the caller's
					// boundary must already carry the leading dashes; the field name is
					// url-encoded inside the quotes.
					strPostValue = boundary + "\r\n";
					dataOutputStream.writeBytes(boundary + "\r\n");
					HttpLogUtils.addToLog(strPostValue);

					strPostValue = "Content-Disposition: form-data; name=\"" + urlencode(postName) + "\"\r\n\r\n";
					dataOutputStream.writeBytes(strPostValue);
					HttpLogUtils.addToLog(strPostValue);

					// A multipart value is sent as it is, in UTF-8.
					strPostValue = postValue + "\r\n";
					dataOutputStream.write(strPostValue.getBytes("UTF-8"));
					HttpLogUtils.addToLog(strPostValue);
				}
			}

		} else if (postData instanceof byte[]) {
			byte[] postValue = (byte[]) postData;
			String strPostValue;

			if (null == boundary || boundary.length() == 0) {
				// In url-encoded form the bytes are first decoded with the platform default
				// charset and then url-encoded in UTF-8.
				strPostValue = (dataOutputStream.size() > 0 ? "&" : "") + urlencode(postName) + "=" + urlencode(new String(postValue));
				dataOutputStream.writeBytes(strPostValue);
				HttpLogUtils.addToLog(strPostValue);

			} else {

				strPostValue = boundary + "\r\n";
				dataOutputStream.writeBytes(boundary + "\r\n");
				HttpLogUtils.addToLog(strPostValue);

				strPostValue = "Content-Disposition: form-data; name=\"" + urlencode(postName) + "\"\r\n\r\n";
				dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + urlencode(postName) + "\"\r\n\r\n");
				HttpLogUtils.addToLog(strPostValue);

				// In multipart form the bytes are written raw, and a CRLF ends the part.
				dataOutputStream.write(postValue);
				HttpLogUtils.addToLog(postValue);

				dataOutputStream.writeBytes("\r\n");
				HttpLogUtils.addToLog("\r\n");

			}

		} else {
			throw new BadTypeException("bad type of postData '" + postName + "', must be String or byte[]!");
		}
	}

	/**
	 * 上传文件
	 * 
	 * @param dataOutputStream
	 *            DataOutputStream
	 * @param boundary
	 *            form表单的boundary
	 * @param postName
	 *            发送的数据名称
	 * @param postData
	 *            发送的数据
	 * @throws IOException
	 *             IO异常
	 * @throws BadTypeException
	 *             类型错误异常
	 */
	private static void uploadFile(DataOutputStream dataOutputStream, String boundary, String postName, Object postData)
			throws IOException, BadTypeException {

		String fileName = null;
		String contentType = null;
		DataInputStream fileStream;

		// A File supplies its own name and a probed content type, which may still be null. A
		// byte[] supplies neither. A Map needs a non-null "data" entry and may give "name" and
		// "type" Strings, which are trimmed.
		if (postData instanceof File) {
			File item = (File) postData;
			fileName = item.getName();
			contentType = Files.probeContentType(Paths.get(item.getPath()));
			// The file is opened before any part header is written, so a missing file throws
			// without leaving a half-written part.
			fileStream = new DataInputStream(new FileInputStream(item));

		} else if (postData instanceof byte[]) {
			byte[] item = (byte[]) postData;
			fileStream = new DataInputStream(new ByteArrayInputStream(item));

		} else if (postData instanceof Map) {
			@SuppressWarnings("rawtypes")
			Map item = (Map) postData;
			if (item.containsKey("data") && null != item.get("data")) {

				if (item.containsKey("name") && null != item.get("name")) {
					fileName = ((String) item.get("name")).trim();
				}

				if (item.containsKey("type") && null != item.get("type")) {
					contentType = ((String) item.get("type")).trim();
				}

				if (item.get("data") instanceof String) {

					String data = (String) item.get("data");
					// A String payload is encoded with the platform default charset, unlike
					// multipart field values, which use UTF-8.
					fileStream = new DataInputStream(new ByteArrayInputStream(data.getBytes()));

				} else if (item.get("data") instanceof byte[]) {

					byte[] data = (byte[]) item.get("data");
					fileStream = new DataInputStream(new ByteArrayInputStream(data));

				} else {
					throw new BadTypeException("bad type of postData '" + postName
							+ "', postData is a map, data item must by String or byte[]");
				}

			} else {
				throw new BadTypeException(
						"bad type of postData '" + postName + "', postData is a map, must with data field!");
			}

		} else {
			throw new BadTypeException("bad type of postData '" + postName + "', must be File or byte[] or Map!");
		}

		// With no name given, the field name doubles as the filename.
		if (null == fileName) {
			fileName = postName;
		}

		if (null == contentType) {
			// dotIndex > 0 ignores a leading dot, so ".env" has no extension, while "Report.PDF"
			// gives "pdf" for the MIME_LIST lookup; anything unmatched falls back to
			// application/octet-stream.
			int dotIndex = fileName.lastIndexOf(".");
			if (dotIndex > 0) {
				String extName = fileName.substring(dotIndex + 1).trim().toLowerCase();
				if (Constants.MIME_LIST.containsKey(extName)) {
					contentType = Constants.MIME_LIST.get(extName);
				}
			}
			if (null == contentType) {
				contentType = "application/octet-stream";
			}
		}

		String strPostValue = boundary + "\r\n";
		dataOutputStream.writeBytes(boundary + "\r\n");
		HttpLogUtils.addToLog(strPostValue);

		strPostValue = "Content-Disposition: form-data; name=\"" + urlencode(postName) + "\"; filename=\""
				+ urlencode(fileName) + "\"\r\n";
		dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + urlencode(postName)
				+ "\"; filename=\"" + urlencode(fileName) + "\"\r\n");
		HttpLogUtils.addToLog(strPostValue);

		strPostValue = "Content-Type: " + contentType + "\r\n\r\n";
		dataOutputStream.writeBytes(strPostValue);

		// The file content itself is not logged, only this marker, the byte count and an end line.
		HttpLogUtils.addToLog("Upload File Content......");

		int bufferSize = 4 * 1024;
		byte[] buffer = new byte[bufferSize];
		int length = 0;

		try {
			int total = 0;
			// read returns -1 at end of stream, which ends the loop, and a File is streamed in 4
			// KiB chunks instead of being read whole.
			while ((length = fileStream.read(buffer)) > 0) {
				dataOutputStream.write(buffer, 0, length);
				total += length;
			}

			HttpLogUtils.addToLog("Uploaded " + total + " Bytes!");

		} catch (IOException e) {
			// The error is logged with its cause and rethrown, and finally still closes the input
			// stream.
			HttpLogUtils.addToLog("Upload File IOException " + e.getMessage(), e);
			throw e;
		} finally {
			HttpLogUtils.addToLog("Upload File End");
			fileStream.close();
		}

		// The CRLF ending the part is reached only after a successful copy.
		dataOutputStream.writeBytes("\r\n");
		HttpLogUtils.addToLog("\r\n");
	}

	/**
	 * url编码
	 * 
	 * @param data
	 *            需要编码的数据串
	 * @return 编码后的数据串
	 */
	private static String urlencode(String data) {

		try {
			// Encodes with UTF-8 form rules, space as '+'; if the catch is taken the input is
			// returned unencoded.
			data = URLEncoder.encode(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// 不太可能发生此情形
		}

		return data;
	}
}
