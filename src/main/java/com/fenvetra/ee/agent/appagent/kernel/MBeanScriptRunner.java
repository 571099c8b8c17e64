package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.Attribute;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Runs a script of MBean commands line by line and writes each line together
 * with the result of its command to an output file.
 */
class MBeanScriptRunner {
	private static Logger log;

	private static final String emptyText = "";

	// parsing info
	private static final char SEPARATOR = ';';
	private static final String escapePatternSource = decrypt(toXorChars(emptyText));
	private static final Pattern escapePattern = Pattern.compile(escapePatternSource);

	private final MBeanConnector connector;
	private Writer output;
	
	// per script parsing state
	private MBeanServer server;
	private ObjectName target;
	private String currentLine;

	private static final String[] strings = new String[]{
		decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)),
		decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)),
		decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)),
		decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)),
		decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)),
		decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)),
		decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)),
		decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)),
		decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText)),
		decrypt(toXorChars(emptyText)), decrypt(toXorChars(emptyText))};

	static {
		log = Logger.getLogger(decrypt(toXorChars(emptyText)));
	}


	private static Set<String> numericTypeNames = defaultNumericTypeNames();

	private static Set<String> defaultNumericTypeNames() {
		Set<String> set = new HashSet<String>();
		set.add(strings[4]);
		set.add(strings[6]);
		set.add(strings[8]);
		set.add(strings[5]);
		set.add(strings[7]);
		set.add(strings[3]);
		return set;
	}

	MBeanScriptRunner(MBeanConnector connector) {
		this.connector = connector;
	}

	/**
	 * @param scriptFile indicates which script to execute
	 * @param outputFile indicates where to write the output of the operation
	 * @return the number of successful and of failed commands
	 */
	int[] runScript(File scriptFile, File outputFile) {
		boolean verbose = AgentFlags.verbose;
		int numSuccesses = 0;
		int numFailures = 0;
		LineNumberReader input = null;
		try {
			input = new LineNumberReader(new FileReader(scriptFile));
			output = new BufferedWriter(new FileWriter(outputFile));
			String line;
			while ((line = input.readLine()) != null) {
				output.write(line + "\n");
				currentLine = line.trim();
				lineDone: {
					if (currentLine.length() > 0 && !currentLine.startsWith(emptyText)) {
						String[] fields = currentLine.split(emptyText);
						if (fields.length >= 3) {
							try {
								target = new ObjectName(fields[0].trim());
								server = connector.getMBeanServer(target);
								if (server == null) {
									output.write(strings[12] + target.toString() + "\n");
									numFailures++;
									if (!verbose)
										break lineDone;
								}
								String command = fields[1].trim();
								if (command.equalsIgnoreCase(strings[19])) {
									if (fields.length == 3) {
										if (printAttribute(fields[2].trim())) {
											numSuccesses++;
											if (!verbose)
												break lineDone;
										}
										numFailures++;
										if (!verbose)
											break lineDone;
									}
									output.write(strings[18]);
									numFailures++;
									if (!verbose)
										break lineDone;
								}
								if (command.equalsIgnoreCase(strings[11]) && fields.length >= 4) {
									if (setAttribute(fields[2].trim())) {
										numSuccesses++;
										if (!verbose)
											break lineDone;
									}
									numFailures++;
									if (!verbose)
										break lineDone;
								}
								if (command.equalsIgnoreCase(strings[14]) && fields.length >= 3) {
									if (invokeOperation(fields[2].trim())) {
										numSuccesses++;
										if (!verbose)
											break lineDone;
									}
									numFailures++;
									if (!verbose)
										break lineDone;
								}
								output.write(strings[15] + command + "\n");
								numFailures++;
							}
							catch (MalformedObjectNameException malformedMbeanName) {
								output.write(strings[13] + fields[0].trim() + "\n");
								numFailures++;
							}
						}
					}
				}
				output.write("\n");
				if (verbose)
					break;
			}
		}
		catch (Throwable t) {
			log.error(strings[16] + scriptFile.getAbsolutePath(), t);
			numFailures++;
		}
		finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			}
			catch (IOException e) {
				log.error(strings[17] + scriptFile.getAbsolutePath(), e);
			}
		}
		int[] results = new int[]{numSuccesses, numFailures};
		return results;
	}

	private boolean printAttribute(String attributeName) throws IOException {
		boolean success = false;
		try {
			Object value = server.getAttribute(target, attributeName);
			output.write(strings[23] + attributeName + strings[25] + value.toString() + "\n");
			success = true;
		}
		catch (Exception e) {
			output.write(strings[24] + attributeName + strings[26] + e.toString() + "\n");
			if (log.isDebugEnabled())
				log.debug(strings[22], e);
		}
		return success;
	}

	private boolean setAttribute(String attributeName) throws IOException {
		boolean verbose = AgentFlags.verbose;
		boolean success = false;
			String valuesText = skipFields(3).trim();
			try {
				Object[] values = parseArguments(valuesText);
				if (values != null) {
					if (values.length == 1) {
						server.setAttribute(target, new Attribute(attributeName, values[0]));
						output.write(strings[23] + attributeName + strings[35] + values[0] + "\n");
						success = true;
						if (!verbose)
							return success;
					}
					output.write(strings[36] + attributeName + "\n");
				}
			}
			catch (ScriptException scriptError) {
				output.write(strings[33] + attributeName + strings[26] + scriptError.toString() + "\n");
				if (log.isDebugEnabled())
					log.debug(strings[34], scriptError);
			}
			catch (Exception e) {
				output.write(strings[37] + attributeName + strings[26] + e.toString() + "\n");
				if (log.isDebugEnabled())
					log.debug(strings[34], e);
			}
		return success;
	}
	
	private boolean invokeOperation(String operationName) throws IOException {
	    boolean success = false;
    	String valuesText = skipFields(3).trim();
        try {
            Object[] arguments = parseArguments(valuesText);
            if (arguments != null) {
                String[] signature = new String[arguments.length];
                resolveOperation(arguments, signature, operationName);
                Object result = server.invoke(target, operationName, arguments, signature);
    			output.write(strings[27] + operationName + strings[32] + (result != null ? result.toString() : strings[29]) + "\n");
    			success = true;
            }
        }
		catch (ScriptException scriptError) {
			output.write(strings[30] + operationName + strings[26] + scriptError.toString()+"\n");
			if (log.isDebugEnabled())
				log.debug(strings[28],scriptError);
		}
		catch (Exception e) {
			output.write(strings[31] + operationName + strings[26] + e.toString()+"\n");
			if (log.isDebugEnabled())
				log.debug(strings[28],e);
		}
        return success;
    }

	private void resolveOperation(Object[] arguments, String[] signature, String operationName) throws ScriptException {
		boolean verbose = AgentFlags.verbose;
		boolean found = false;
		try {
			MBeanInfo info = server.getMBeanInfo(target);
			MBeanOperationInfo[] infoops = info.getOperations();

			for (MBeanOperationInfo infoop : infoops) {
				if (infoop.getName().equals(operationName)) {
					MBeanParameterInfo[] paraminfos = infoop.getSignature();
					if (paraminfos.length == arguments.length) {
						found = true;

						for (int i = 0; i < paraminfos.length; i++) {
							if (!matchesType(arguments[i], paraminfos[i].getType())) {
								found = false;
								if (!verbose)
									break;
							}
							if (verbose)
								break;
						}
						if (found) {
							for (int i = 0; i < paraminfos.length; i++) {
								// We had enough type information from the MBeanInfo in order to build
								// the call correctly
								arguments[i] = convertToType(arguments[i], paraminfos[i].getType());
								signature[i] = paraminfos[i].getType();
								if (verbose)
									break;
							}
							if (!verbose)
								break;
						}
					}
				}
				if (verbose)
					break;
			}
		}
		catch (Exception e) {
			throw new ScriptException(e.toString(), e);
		}
		if (!found) {
			throw new ScriptException(strings[21] + operationName + strings[20]);
		}
	}


	private boolean matchesType(Object o, String type) {
		boolean verbose = AgentFlags.verbose;
		boolean matches = false;
		if (o.getClass().getName().equals(type)) {
			matches = true;
			if (!verbose)
				return matches;
		}
		if (type.equals(strings[9]) && o instanceof Boolean) {
			matches = true;
			if (!verbose)
				return matches;
		}
		if (type.equals(strings[10]) && o instanceof Character) {
			matches = true;
			if (!verbose)
				return matches;
		}
		if (numericTypeNames.contains(type)) {
			if (o instanceof Number) {
				matches = true;
			}
		}
		return matches;
	}

	private Object convertToType(Object o, String type) {
		Object result = o;
		if (o.getClass().getName().equals(type) || type.equals(strings[9]) || type.equals(strings[10])) {
			return result;
		}

		Number number = (Number) o;
		if (type.equals(strings[4])) {
			result = number.byteValue();
		}
		if (type.equals(strings[6])) {
			result = number.shortValue();
		}
		if (type.equals(strings[8])) {
			result = number.intValue();
		}
		if (type.equals(strings[5])) {
			result = number.longValue();
		}
		if (type.equals(strings[7])) {
			result = number.floatValue();
		}
		if (type.equals(strings[3])) {
			result = number.doubleValue();
		}
		return result;
	}

	private String skipFields(int fieldsToSkip) {
		boolean verbose = AgentFlags.verbose;
		String text = currentLine;
		while (fieldsToSkip-- > 0) {
				int commaIndex = text.indexOf(SEPARATOR);
				if (commaIndex >= 0) {
					text = text.substring(commaIndex + 1);
					if (!verbose)
						continue;
				}
				text = emptyText;
				return text;
			
		}
		return text;
	}

	private Object[] parseArguments(String text) throws ScriptException {
		boolean verbose = AgentFlags.verbose;
		List<Object> list = new ArrayList<Object>();
		StringBuilder builder = new StringBuilder(text);
		while (builder.length() > 0) {
			Object value = parseValue(builder);
			if (value == null)
				break;
			list.add(value);
			if (verbose)
				break;
		}
		return list.toArray(new Object[list.size()]);
	}

	private Object parseValue(StringBuilder builder) throws ScriptException {
		boolean verbose = AgentFlags.verbose;
		Object result = null;

		try {
			if (builder.charAt(0) == '"')
				 result = parseQuoted(builder);
			else {
				String value;
				int semicolon = builder.indexOf(emptyText);
				if (semicolon >= 0) {
					value = builder.substring(0, semicolon);
					builder.delete(0, semicolon+1);
				}
				else {
					value = builder.toString();
					builder.setLength(0);
					if (verbose) {
						value = builder.substring(0, semicolon);
						builder.delete(0, semicolon+1);
					}
				}

				if (value.equalsIgnoreCase(strings[1])) {
					// booleans
					result = Boolean.TRUE;
				}
				else if (value.equalsIgnoreCase(strings[0])) {
					result = Boolean.FALSE;
				}
				else {
					// Do not support floating point
					result =  Long.parseLong(value);
				}
			}
		}
		catch (NumberFormatException error) {
			throw new ScriptException(error.toString(), error);
			// will be caught in setAttribute or invokeOperation
		}

		return result;
	}

	private String parseQuoted(StringBuilder builder) throws ScriptException {
		boolean verbose = AgentFlags.verbose;
		boolean found = false;
		StringBuilder result = new StringBuilder();
		Matcher matcher = escapePattern.matcher(builder.toString());
		int offset = 1;
		while (matcher.find(offset)) {
			int i = matcher.start();
			char quoted = builder.charAt(i);
			char nextChar = (i == builder.length() - 1) ? 0 : builder.charAt(i + 1);
			if (i > offset)
				result.append(builder.substring(offset, i));

			handled: {
				switch (quoted) {
					case '"' :
						break;
					case '\\' :
						if (nextChar == '"') {
							result.append(nextChar);
							offset = (i + 2);
							if (!verbose)
								break handled;
						}
						result.append(quoted);
						offset = (i + 1);
						if (verbose)
							break;
						break handled;
					default :
						break handled;
				}
				// closing quote: must be followed by the separator or the end of the text
				if (nextChar == SEPARATOR || nextChar == 0) {
					found = true;
					if (nextChar == 0) {
						builder.setLength(0);
						if (!verbose)
							break handled;
					}
					builder.delete(0, i + 2);
					if (!verbose)
						break handled;
				}
				throw new ScriptException(strings[2] + builder.toString());
			}
			if (found && !verbose)
				break;
			if (offset >= builder.length()) {
				throw new ScriptException(strings[2] + builder.toString());
			}
			if (verbose)
				break;
		}
		
		if (!found)
			throw new ScriptException(strings[2] + builder.toString());
		
		return result.toString();
	
	}

	private static char[] toXorChars(String str) {
		char[] key = str.toCharArray();
		if (key.length == 1 ) {
				key[0] = (char) (key[0] ^ 'V');
		}
		return key;
	}

	// Reverses the XOR applied to the obfuscated string constants.
	private static String decrypt(char[] chars) {
		String r;
		int i = 0;
		int length = chars.length;
	    char[] c = (chars);	
	    while (i < (length)) {
	      int c2 = c[i] ^ (i % 5 == 0 ? 45 : (i % 5 == 1 ? 25 : (i % 5 == 2 ? 29 : (i % 5 == 3 ? 82 : 86))));
	      c[i] = (char) c2;
	      i++;
	    }
	    r = new String(c);
		return r.intern();
	}

}
