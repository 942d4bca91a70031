/*
 * Passes log messages on to the shared Logger. When the Logger's level is INFO, long String or
 * byte[] messages are shortened to 1024 characters. Both addToLog overloads go through
 * formatMessage, so every caller gets the same trimming.
 */
package cn.priverex.sdk.integration.utils.http;

import cn.priverex.sdk.integration.Logger;

public class HttpLogUtils {

	/**
	 * 写入一条普通日志
	 * 
	 * @param message
	 *            日志消息
	 */
	public static void addToLog(Object message) {
		Logger.addToLog(formatMessage(message));
	}

	/**
	 * 写入一条异常日志
	 * 
	 * @param message
	 *            日志消息
	 * @param e
	 *            异常信息
	 */
	public static void addToLog(Object message, Throwable e) {
		Logger.addToLog(formatMessage(message), e);
	}

	/**
	 * 输出详细错误
	 * 
	 * @return 是否输出详细错误
	 */
	public static boolean isDebug() {
		// True unless the Logger's level is NONE.
		Logger.DEBUG_LEVEL debugLevel = Logger.getDebugLevel();
		return debugLevel != Logger.DEBUG_LEVEL.NONE;
	}

	/**
	 * 格式化消息
	 * 
	 * @param message
	 *            日志消息
	 * @return 格式化的日志消息
	 */
	private static Object formatMessage(Object message) {
		Logger.DEBUG_LEVEL debugLevel = Logger.getDebugLevel();
		// At any other level the message, including a raw byte[], is passed on unchanged.
		if (debugLevel == Logger.DEBUG_LEVEL.INFO) {

			final int max = 1024;
			final String split = "......";
			final int splitLen = split.length();

			if (message instanceof String) {
				if (((String) message).length() > max) {
					// Keeps 1018 characters and appends the six dots, so a 5000-character message
					// becomes exactly 1024 characters.
					message = ((String) message).substring(0, max - splitLen) + split;
				}
			} else if (message instanceof byte[]) {
				if (((byte[]) message).length > max) {

					// The first 1024 bytes are copied, the last six are overwritten with dots, and
					// the result is decoded with the platform default charset.
					byte[] buffer = new byte[max];

					System.arraycopy(message, 0, buffer, 0, buffer.length);
					byte dotByte = ".".getBytes()[0];
					for (int i = 1; i <= splitLen; i++) {
						buffer[max - i] = dotByte;
					}

					message = new String(buffer);
					return message;

				} else {
					// Short arrays are decoded to text as well, so at INFO the Logger never
					// receives raw bytes.
					message = new String((byte[]) message);
				}
			}
		}
		return message;
	}
}
