/*
 * Turns template script text into a flat list of Token objects, each carrying a type, its text and
 * the zero-based line it came from. tokenize walks the text one position at a time. A switch
 * handles fixed punctuation, newlines and quotes, and every other character is tried against a
 * chain of static regex patterns in a fixed priority order. The patterns, the keyword list and the
 * message strings are all built in the static initializer through decryptString, which depends on
 * initDecodeTable having set the shared table and key first. Input that cannot be tokenized is
 * reported through TracebackLogger.logError and skipped, so tokenizing goes on instead of
 * stopping.
 */
package com.dralatec.traceback.adapters;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a template script into tokens, tracking the line each token was found on.
 */
public final class MarkupLexer {
    /**
     * Compiled once when the class loads and shared by every tokenize call.
     */
    private static final Pattern varPattern;
    private static final Pattern doubleQuotedPattern;
    private static final Pattern singleQuotedPattern;
    private static final Pattern identifierPattern;
    private static final Pattern numberPattern;
    private static final Pattern wordPattern;
    private static final Pattern symbolPattern;
    private static final Pattern keywordPattern;
    /**
     * Fixed-size list from Arrays.asList, checked only after a text matches varPattern and is not
     * one of the two literal words.
     */
    private static final List<String> keywords;

    static {
        // Must run before any decryptString call, because it fills decodeTable and decodeKey.
        // Those fields are declared without initializers below this block; adding any would make
        // them run after this call and overwrite its values.
        initDecodeTable();
        varPattern             = Pattern.compile(decryptString(84, '۾', 25).intern());
        doubleQuotedPattern    = Pattern.compile(decryptString(109, '\u9a7a', 16).intern());
        singleQuotedPattern    = Pattern.compile(decryptString(125, '\ubdc6', 16).intern());
        identifierPattern      = Pattern.compile(decryptString(141, '\u8c17', 15).intern());
        numberPattern          = Pattern.compile(decryptString(156, '\0', 7).intern());
        wordPattern            = Pattern.compile(decryptString(163, '\0', 33).intern());
        symbolPattern          = Pattern.compile(decryptString(196, '\0', 3).intern());
        keywordPattern         = Pattern.compile(decryptString(199, '\0', 5).intern());
        keywords               = Arrays.asList(decryptString(204, '\0', 2).intern(), decryptString(206, '\u4903', 4).intern(), decryptString(210, '\uf987', 4).intern(),
                decryptString(214, '\0', 6).intern(), decryptString(220, '\0', 5).intern(), decryptString(225, '\0', 3).intern(),
                decryptString(228, '\ue415', 5).intern());
    }

    public static List<Token> tokenize(String filename, String treePath, String template) {
        List<Token> tokens = new ArrayList<Token>();
        // Lines count from 0 and advance only on '\n', so a token on the third line is tagged 2.
        int line = 0;
        int index = 0;
        while (index < template.length()) {
            // A 0 sentinel at the end of input means a final '<' or '=' can never form a
            // two-character symbol.
            char next = (index + 1 < template.length()) ? template.charAt(index + 1) : 0;
            switch (template.charAt(index)) {
                case '!':
                case '<':
                case '>':
                case '=':
                    // When the next character is not the paired one, control falls through to the
                    // single-character symbol case below. For example, "<a" yields the symbol "<"
                    // and then moves on to 'a'.
                    if (next == '=') {
                        // Emits the two-character symbol and consumes both characters.
                        tokens.add(new Token(Token.TokenType.SYMBOL, "" + template.charAt(index) + decryptString(0, '\0', 1).intern(), line));
                        index += 2;
                        break;
                    }
                case '(':
                case ')':
                case '+':
                case ',':
                case '-':
                case '.':
                case '*':
                case '/':
                case ';':
                case ':':
                case '[':
                case ']':
                case '{':
                case '}':
                case '%':
                    tokens.add(new Token(Token.TokenType.SYMBOL, "" + template.charAt(index), line));
                    index++;
                    break;
                case '\n':
                    line++;
                    index++;
                    break;
                case '"':
                    // The quotes are stripped from the match. The index then advances past the
                    // content plus the two quote characters, so "ab" moves the index by 4.
                    String text = ((text = extractMatch(doubleQuotedPattern, template.substring(index))) != null) ? text.substring(1, text.length() - 1) : null;
                    if (text == null) {
                        TracebackLogger.logError(decryptString(1, '\0', 6).intern() + filename, decryptString(7, '\uf89d', 33).intern() + index + decryptString(40, '\u70f0', 4).intern() + treePath, null);
                        // Skipping only the opening quote lets scanning continue from the next
                        // character.
                        index++;
                    } else {
                        tokens.add(new Token(Token.TokenType.STRING, text, line));
                        index += text.length() + 2;
                    }
                    break;
                case '\'':
                    text = ((text = extractMatch(singleQuotedPattern, template.substring(index))) != null) ? text.substring(1, text.length() - 1) : null;
                    if (text == null) {
                        TracebackLogger.logError(decryptString(1, '\0', 6).intern() + filename, decryptString(7, '\uf89d', 33).intern() + index + decryptString(40, '\u70f0', 4).intern() + treePath, null);
                        index++;
                        break;
                    }
                    // A one-character single-quoted literal becomes a NUMBER holding its character
                    // code, so 'A' becomes "65". Longer contents stay STRING tokens.
                    if (text.length() == 1) {
                        char character = text.charAt(0);
                        tokens.add(new Token(Token.TokenType.NUMBER, String.valueOf((int) character), line));
                    } else {
                        tokens.add(new Token(Token.TokenType.STRING, text, line));
                    }
                    index += text.length() + 2;
                    break;
                default:
                    // Whitespace other than '\n', such as spaces, tabs or '\r', is skipped without
                    // touching the line count.
                    if (Character.isWhitespace(template.charAt(index))) {
                        index++;
                    } else {
                        // Patterns are tried in order: word, variable, identifier, number, keyword
                        // pattern, then symbol. The first non-empty match decides the type.
                        // TextUtils.isEmpty treats both null and an empty match as a miss, so a
                        // zero-length match can never stall the index.
                        Token.TokenType type = Token.TokenType.WORD;
                        text = extractMatch(wordPattern, template.substring(index));
                        if (TextUtils.isEmpty(text)) {
                            type = Token.TokenType.VARIABLE;
                            text = extractMatch(varPattern, template.substring(index));
                            if (!TextUtils.isEmpty(text)) {
                                // A variable-pattern match equal to either of these two strings is
                                // typed LITERAL and is never looked up in keywords.
                                if (text.equals(decryptString(44, '\u3e8e', 4).intern()) || text.equals(decryptString(48, '\0', 5).intern())) {
                                    type = Token.TokenType.LITERAL;
                                } else {
                                    if (keywords.contains(text)) {
                                        type = Token.TokenType.KEYWORD;
                                    }
                                }
                            }
                        }
                        if (TextUtils.isEmpty(text)) {
                            type = Token.TokenType.IDENTIFIER;
                            text = extractMatch(identifierPattern, template.substring(index));
                        }
                        if (TextUtils.isEmpty(text)) {
                            type = Token.TokenType.NUMBER;
                            text = extractMatch(numberPattern, template.substring(index));
                        }
                        if (TextUtils.isEmpty(text)) {
                            type = Token.TokenType.SYMBOL;
                            text = extractMatch(keywordPattern, template.substring(index));
                        }
                        if (TextUtils.isEmpty(text)) {
                            type = Token.TokenType.SYMBOL;
                            text = extractMatch(symbolPattern, template.substring(index));
                        }
                        if (!TextUtils.isEmpty(text)) {
                            tokens.add(new Token(type, text, line));
                            index += text.length();
                        } else {
                            // Reports the offending character and its index together with filename
                            // and treePath, then skips just that one character.
                            TracebackLogger.logError(decryptString(1, '\0', 6).intern() + filename, decryptString(53, '\0', 18).intern() + template.charAt(index) + decryptString(71, '\0', 13).intern() + index + decryptString(40, '\u70f0', 4).intern() + treePath, null);
                            index++;
                        }
                    }
            }
        }
        // Returns the tokens in source order. An empty template gives an empty list.
        return tokens;
    }

    /**
     * find() returns the first match anywhere in text, or null if there is none. Callers pass the
     * template remainder starting at the current index and advance by the returned length.
     */
    private static String extractMatch(Pattern pattern, String text) {
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? text.substring(matcher.start(), matcher.end()) : null;
    }

    private static long decodeKey;
    private static char[] decodeTable;

    // Decodes an obfuscated string stored in the decode table.
    private static String decryptString(int offset, char key, int length) {
        char[] chars = new char[length];
        for(int i = 0; i < length; i++) {
            // i * decodeKey is a long, and the char operands are widened before the XOR. The cast
            // keeps only the low 16 bits, so at i = 0 each output character is just the table
            // character XOR key.
            chars[i] = (char)(decodeTable[offset + i] ^ (i * decodeKey) ^ key);
        }
        return new String(chars);
    }

    /**
     * Sets the table and multiplier that decryptString reads. It is called from the static
     * initializer before any pattern is built.
     */
    static void initDecodeTable() {
        decodeTable = new char[]{};
        decodeKey = -321438627583056942L;
    }
}
