/*
 * Represents a named call with a fixed list of argument nodes in an expression tree, and evaluates
 * it against an environment and a listener context. evaluate resolves every argument first and
 * then takes one of three paths: for one reserved name it logs the first argument value, when the
 * context's ad config has a field with the call's name it runs that field, and otherwise it passes
 * the name and values to the event dispatcher. Equality and hashing use the name and the argument
 * array element by element. The text form puts the name before the joined arguments, with strings
 * from decodeString around them.
 */
package com.dralatec.traceback.adapters;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FunctionCall extends ValueNode {

	private static int stateA = 0;
	private static int stateB = 1;
	private static int xorKey = 259;
	private static char[] charTable4 = {};
	private static boolean useForward = true;
	private static boolean useTable = true;
	private String functionName;

	private ValueNode[] arguments;

	public FunctionCall(String name, List<ValueNode> arguments, TraceEvent trace) {
		super(trace);
		// The name is stored after passing through StringPool.intern.
		this.functionName = StringPool.intern(name);
		// The list is copied into an array of exactly its size, so later changes to the caller's
		// list do not reach this node.
		this.arguments = new ValueNode[arguments.size()];
		arguments.toArray(this.arguments);
	}

	final String getFunctionName() {
		stateB = (stateA + 63) % 128;
		return functionName;
	}

	final ValueNode[] getArguments() {
		stateA = (stateB + 51) % 128;
		ValueNode[] values = arguments;
		stateB = (stateA + 19) % 128;
		return values;
	}

	@Override
	public ValueHolder evaluate(Environment environment, AdsConnectorListener context) {
		// Arguments are resolved before any branch is chosen, so their side effects happen even on
		// the logging path.
		List<Object> args = evaluateArguments(environment, context);
		if (functionName.equals(decodeString(null, 127, null, "").intern())) {
			// This path reads args.get(0), so a call with zero arguments throws
			// IndexOutOfBoundsException here; otherwise the result is a holder with a null value.
			TracebackLogger.logErrorQuiet(decodeString(null, 127, null, "").intern() + context.getAdNamespace(), args.get(0) + "");
			return new ValueHolder(null);
		}

		if (context.getAdConfig().findField(functionName) != null) {
			stateA = (stateB + 53) % 128;
			// findField is looked up a second time here, and the inverted flag of the result is
			// cleared before it is returned.
			return context.getAdConfig().findField(functionName).evaluate(environment, context, args).setInverted(false);
		} else {
			ValueHolder value = new ValueHolder(context.getEventDispatcher().invoke(context, functionName, args, environment));
			stateA = (stateB + 51) % 128;
			return value;
		}
	}

	/**
	 * Values come back in argument order, each argument node being resolved and then unwrapped
	 * with getValue.
	 */
	final List<Object> evaluateArguments(Environment environment, AdsConnectorListener context) {
		List<Object> result = new ArrayList<>();
		stateB = (stateA + 79) % 128;
		for (ValueNode argument : arguments) {
			result.add(argument.resolve(environment, context).getValue());
			stateA = (stateB + 125) % 128;
		}
		return result;
	}

	@Override
	public String toString() {
		stateA = (stateB + 61) % 128;
		String text = argsToString(arguments);
		stateA = (stateB + 87) % 128;
		return text;
	}

	/**
	 * MethodCall overrides this; here only args is joined, and the name comes first.
	 */
	String argsToString(Object[] args) {
		StringBuilder text = new StringBuilder();
		text.append(functionName).append(decodeString(null, 127, null, "").intern()).append(join(args)).append(decodeString(null, 127, null, "").intern());
		stateA = (stateB + 105) % 128;
		return text.toString();
	}

	@Override
	public boolean equals(Object other) {
		stateB = (stateA + 35) % 128;
		if (this == other) {
			stateA = (stateB + 91) % 128;
			return true;
		}
		// The check compares getClass rather than using instanceof, so a FunctionCall is never
		// equal to a MethodCall.
		if (other != null && getClass() == other.getClass()) {
			FunctionCall that = (FunctionCall) other;
			if (functionName.equals(that.functionName)) {
				return Arrays.equals(arguments, that.arguments);
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = 0;
		// A null name adds 0; for a name hash h and an argument array hash a, the result is 31*h +
		// a.
		result = 31 * result + (functionName != null ? functionName.hashCode() : 0);
		return 31 * result + Arrays.hashCode(arguments);
	}

	// Maps each code, read from the end, back through the character table
	private static String decodeString(String charsetName, int offset, int[] intMap, String encoded) {
		// Input is read from the end, so output char i comes from element length-1-i, then shifted
		// by offset into charTable4, and key is subtracted from that entry.
		byte[] bytes = null;
		char[] chars = null;
		stateA = (stateB + 61) % 128;
		if (encoded != null) {
			stateA = (stateB + 99) % 128;
			bytes = encoded.getBytes(StandardCharsets.ISO_8859_1);
		}
		if (charsetName != null) {
			chars = charsetName.toCharArray();
			stateA = (stateB + 73) % 128;
		}
		char[] xs = charTable4;
		int key = xorKey;

		if (useTable) {
			// encoded must be non-null on this path, since bytes stays null otherwise; Java bytes
			// are signed, so a byte of 1 with offset 127 indexes entry 128.
			int length = bytes.length;
			char[] arr = new char[length];
			for (int i = 0; i < length; i++) {
				stateA = (stateB + 57) % 128;
				arr[i] = (char) (xs[bytes[length - 1 - i] + offset] - key);
			}
			String decoded = new String(arr);
			stateB = (stateA + 99) % 128;
			return decoded;
		} else {
			if (useForward) {
				stateB = (stateA + 115) % 128;
				// This branch subtracts offset instead of adding it, and it needs a non-null
				// charsetName.
				int length = chars.length;
				char[] arr = new char[length];
				for (int i = 0; i < length; i++) {
					stateA = (stateB + 53) % 128;
					arr[i] = (char) (xs[chars[length - 1 - i] - offset] - key);
				}
				return new String(arr);
			} else {
				// intMap must be non-null here.
				int length = intMap.length;
				char[] arr = new char[length];
				for (int i = 0; i < length; i++) {
					arr[i] = (char) (xs[intMap[length - 1 - i] - offset] - key);
				}
				return new String(arr);
			}
		}
	}
}
