/*
 * Extends the named call with a target expression and optional explicit parameter types, and
 * evaluates the call on whatever the target resolves to. evaluate resolves the arguments first and
 * then checks in order. A NamedReference whose key matches one decoded string is routed to a field
 * of the parent ad config. A receiver that is a CallableFunction or a MacroFunction is given the
 * name and values directly. Anything else goes through Java reflection, using an exact signature
 * lookup when parameter types were given and a search based on the arguments otherwise. Equality
 * adds the target and the parameter types to the superclass check.
 */
package com.dralatec.traceback.adapters;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MethodCall extends FunctionCall {

	private static int stateA = 0;
	private static int stateB = 1;
	private static byte[] byteTable = {};
	private static short[] shortTable;
	private static int charOffset = 1636213435;
	private static int shiftOffset = 5;
	private static int tableIndex = 668232875;

	/**
	 * equals and hashCode accept a null target, but evaluate calls resolve on it once the
	 * NamedReference check has passed.
	 */
	private ValueNode target;
	/**
	 * Stays null when no types were supplied; that choice selects findMethod in evaluate and makes
	 * formatArguments return an empty string.
	 */
	private ValueNode[] parameterTypes;

	public MethodCall(ValueNode target, String name, List<ValueNode> parameterTypes, List<ValueNode> arguments, TraceEvent trace) {
		super(name, arguments, trace);
		this.target = target;

		if (parameterTypes != null) {
			this.parameterTypes = new ValueNode[parameterTypes.size()];
			parameterTypes.toArray(this.parameterTypes);
		}
	}

	@Override
	public final ValueHolder evaluate(Environment environment, AdsConnectorListener context) {
		stateA = (stateB + 107) % 128;
		List<Object> args = evaluateArguments(environment, context);
		if (target instanceof NamedReference) {
			if (((NamedReference) target).getKey().equals(decodeChars(-1636213320, (byte) -2, (short) 0, -6, -668232875).intern())) {
				// This path skips resolving the target and uses the parent config's field,
				// clearing the inverted flag as FunctionCall does.
				return context.getAdConfig().getParent().findField(getFunctionName()).evaluate(environment, context, args).setInverted(false);
			}
		}

		// The target is resolved only after the reserved-key check, so that check never triggers
		// target evaluation.
		Object receiver = target.resolve(environment, context).getValue();

		if (receiver instanceof CallableFunction) {
			return new ValueHolder(((CallableFunction) receiver).call(getFunctionName(), args, context.getViewManager(), environment));
		} else if (receiver instanceof MacroFunction) {
			ValueHolder value = new ValueHolder(((MacroFunction) receiver).invoke(context, getFunctionName(), args, environment));
			stateA = (stateB + 41) % 128;
			return value;
		}

		try {
			Method method;

			if (parameterTypes != null) {
				// Resolving the parameter types
				List<Class> classes = new ArrayList<>();
				for (ValueNode parameterType : parameterTypes) {
					stateA = (stateB + 79) % 128;
					// Each type node must resolve to a Class, otherwise the cast throws
					// ClassCastException, which the general catch below wraps in RuntimeException.
					classes.add((Class) parameterType.resolve(environment, context).getValue());
				}
				method = ReflectionUtils.getExactMethod(receiver, getFunctionName(), classes);
			} else {
				method = ReflectionUtils.findMethod(receiver, getFunctionName(), args);
			}

			// A failed lookup is logged and then thrown as NoSuchMethodException, which the last
			// catch rethrows wrapped in RuntimeException.
			if (method == null) {
				TracebackLogger.logError(context.getAdNamespace(), decodeChars(-1636213358, (byte) 41, (short) 0, -6, -668232870).intern() + getFunctionName() + formatArguments() +
						decodeChars(-1636213403, (byte) 37, (short) 0, -6, -668232863).intern() + args, null);
				throw new NoSuchMethodException(decodeChars(-1636213358, (byte) 41, (short) 0, -6, -668232870).intern() + getFunctionName() + formatArguments() +
						decodeChars(-1636213403, (byte) 37, (short) 0, -6, -668232863).intern() + args);
			}

			// An exception thrown by the invoked method arrives as InvocationTargetException and
			// ends up wrapped in RuntimeException as well.
			return new ValueHolder(method.invoke(receiver, args.toArray()));
		} catch (IllegalArgumentException | IllegalAccessException e) {
			// Argument mismatches and access failures are logged with this node's text and return
			// null rather than a ValueHolder, so callers must cope with a null result.
			TracebackLogger.logError(context.getAdNamespace(), decodeChars(-1636213366, (byte) 116, (short) 0, -6, -668232843).intern() + this, e);
			return null;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public final String toString() {
		stateA = (stateB + 21) % 128;
		String text = argsToString(getArguments());
		stateB = (stateA + 23) % 128;
		return text;
	}

	@Override
	final String argsToString(Object[] args) {
		// The text is built from the target, a separator, the name, the optional type list and the
		// joined args inside two decoded delimiters.
		String text = new StringBuilder().append(target).append(decodeChars(-1636213389, (byte) 116, (short) 0, -6, -668232820).intern()).append(getFunctionName()).append(formatArguments()).append(decodeChars(-1636213395, (byte) 119, (short) 0, -6, -668232819).intern()).append(join(args)).append(decodeChars(-1636213394, (byte) 80, (short) 0, -6, -668232818).intern()).toString();
		stateB = (stateA + 27) % 128;
		return text;
	}

	private String formatArguments() {
		stateA = (stateB + 49) % 128;
		if (parameterTypes != null) {
			String text = new StringBuilder().append(decodeChars(-1636213375, (byte) 81, (short) 0, -6, -668232817).intern()).append(join(parameterTypes)).append(decodeChars(-1636213373, (byte) 92, (short) 0, -6, -668232816).intern()).toString();
			stateB = (stateA + 115) % 128;
			return text;
		}
		return "";
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			stateA = (stateB + 9) % 128;
			return true;
		}

		if (other != null && getClass() == other.getClass()) {
			// The superclass check compares the name and the arguments and can only pass here,
			// because the classes are already known to match.
			if (!super.equals(other)) {
				stateB = (stateA + 67) % 128;
				return false;
			}
			MethodCall that = (MethodCall) other;
			if (target != null) {
				stateA = (stateB + 55) % 128;
				if (!target.equals(that.target)) {
					return false;
				}
			} else if (that.target != null) {
				return false;
			}

			if (parameterTypes != null) {
				stateB = (stateA + 113) % 128;
				// Arrays.equals also returns false when the other side's types are null.
				return Arrays.equals(parameterTypes, that.parameterTypes);
			}
			if (that.parameterTypes != null) {
				return false;
			}
			stateB = (stateA + 7) % 128;
			return true;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (target != null ? target.hashCode() : 0);
		// Arrays.hashCode returns 0 for a null array, so a call without types adds nothing beyond
		// the multiply.
		return 31 * result + Arrays.hashCode(parameterTypes);
	}

	// Rebuilds a string from the first character and the table deltas that follow it
	private static String decodeChars(int offset, byte shift, short salt, int charCount, int keyOffset) {
		StringBuilder chars = new StringBuilder();
		// Every call site passes charCount -6, so with shiftOffset 5 count becomes -1 and the real
		// length is read from the table entry at keyOffset + tableIndex, plus shiftOffset.
		int count = charCount + shiftOffset;
		boolean isEmptyKey = count == -1;
		if (isEmptyKey) {
			if (byteTable != null) {
				count = (byte) (byteTable[keyOffset + tableIndex] + shiftOffset);
			} else {
				count = (short) (shortTable[keyOffset + tableIndex] + shiftOffset);
			}
		}

		if (count > 0) {
			// With keyOffset -668232875 and tableIndex 668232875 the base is 0, so a count of 3
			// gives beginIndex 2 and reads the deltas at 2 and then 1, never re-reading the length
			// entry at 0.
			int beginIndex = count - 2 + keyOffset + tableIndex + (isEmptyKey ? 1 : 0);

			char[] charArray = new char[count];
			charArray[0] = (char) (offset + charOffset);
			chars.append(charArray[0]);

			stateB = (stateA + 25) % 128;
			for (int i = 1; i < count; i++) {
				int rawChar = 0;
				stateB = (stateA + 23) % 128;
				if (byteTable != null) {
					stateA = (stateB + 91) % 128;
					rawChar += (byte) (byteTable[beginIndex--] + salt);
				} else {
					rawChar += (short) (shortTable[beginIndex--] + salt);
				}

				// Each delta has salt added, is narrowed to a byte and XORed with shift, and is
				// then added to the previous char, so every char depends on all those before it.
				rawChar ^= shift;
				charArray[i] = (char) (charArray[i - 1] + rawChar);
				chars.append(charArray[i]);
			}
		}

		return chars.toString();
	}
}
