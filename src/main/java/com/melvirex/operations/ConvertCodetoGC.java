package com.melvirex.operations;

import com.melvirex.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

public class ConvertCodetoGC {

	/**
	 * Unrecognised types are sent as raw UTF-8. If a hex code fails validation or parsing, an
	 * empty array is returned.
	 */
	public static byte[] getConvertCommand(String commandValue, String codeType,
			int repetition) {

		boolean binary = false, hex = false;

		ByteArrayOutputStream os=new ByteArrayOutputStream();
		
		// The two type groups are disjoint, so at most one of binary and hex is set.
		if (codeType.equalsIgnoreCase("Network Codes")
				|| codeType.equalsIgnoreCase("Global Cache Codes")) {
			binary = true;
		}

		if (codeType.equalsIgnoreCase("Hex Codes")
				|| codeType.equalsIgnoreCase("Database Codes")) {
			hex = true;
		}

		if (binary) {
			/**
			 * return the byte array
			 */
			byte[] binaryData = Utility.convertToBinary(commandValue);
			os.write(binaryData, 0, binaryData.length);
		}

		if (hex) {
			
			/**
			 * split by whitespace
			 */
			String[] hexParts = commandValue.split("\\s+");

			boolean success = false;

			/**
			 * layout of a hex code: the first node is 0000, the second node is
			 * the frequency, the third node is the pair count of sequence 1,
			 * and from the fifth node on come the timing values
			 */

			if (hexParts.length > 4) {
				try {
					String firstNode, numberOfPairsInSeq1;

					firstNode = hexParts[0];

					if (firstNode.equalsIgnoreCase("0000")) {

						success = true;
					}

					if (success) {

						firstNode = hexParts[1];

						int frequency = Integer.parseInt(firstNode, 16);

						if (frequency != 0) {
							// Rounded to whole kHz. Example: part "006D" = 109, 4145146 / 109000
							// = 38.03, giving 38000.
							frequency = (int) ((4145146.0 / (frequency * 1000)) + 0.5) * 1000;// find
																											// frequency
						}

						numberOfPairsInSeq1 = hexParts[2];// third node

						int numberOfPairsInSeq1Int = Integer.parseInt(
								numberOfPairsInSeq1, 16);

						// A repetition of -1 means the default of 3.
						int numberOfPairsInSeq2 = repetition == -1 ? 3
								: repetition;

						int maxValueOfPairsInSeq1 = Math.max(1,
								(numberOfPairsInSeq1Int * 2) + 1);

						// Example: 12 pairs gives 25. With 20 parts, 25 >= 16, so the value falls
						// back to 1.
						if (maxValueOfPairsInSeq1 >= hexParts.length - 4) {
							maxValueOfPairsInSeq1 = 1;
						}

						/**
						 * header
						 */

						String gcForamt = frequency + "," + numberOfPairsInSeq2
								+ "," + maxValueOfPairsInSeq1 + ",";

						int i = 4;
						for (i = 4; i < hexParts.length; i++) {

							try {
								BigInteger bi = new BigInteger(
										Utility.HexStringToByteArray(hexParts[i]));
								gcForamt += bi.toString();
								if (i < hexParts.length - 1) {
									gcForamt += ",";
								}

							} catch (NumberFormatException ex) {

								// node is not a hex value, keep it as it is
								gcForamt += hexParts[i];
								if (i < hexParts.length - 1) {
									gcForamt += ",";
								}
							}
						}

						/**
						 * send gc code formatted and return
						 */
						os.write(gcForamt.getBytes("UTF8"));

					}
				} catch (NumberFormatException ex) {

				} catch (Exception ex) {

				}
			}

		}

		/**
		 * if the code is not a supported type
		 * 
		 * send the value as it is
		 */
		if (!binary && !hex) {

			try {
				os.write(commandValue.getBytes("UTF8"));
			} catch (UnsupportedEncodingException e) {
			} catch (IOException e) {

			}

		}

		return os.toByteArray();

	}

}
