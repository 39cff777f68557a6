package com.dralatec.traceback.adapters;

/**
 * Lexical token of the rule language: its category, its text and the line it was read from.
 */
public final class Token {
    public enum TokenType {
        WORD, VARIABLE, LITERAL, KEYWORD, IDENTIFIER, NUMBER, SYMBOL, STRING, KEY
    }

    private final TokenType type;
    private final String text;
    private final int line;

    public Token(TokenType type, String text, int line) {
        this.type = type;
        this.text = text;
        this.line = line;
    }

    public final TokenType getType() {
        return type;
    }

    public final String getText() {
        return text;
    }

    public final int getLine() {
        return line;
    }

    public final boolean matches(String expected) {
        return text.equals(expected);
    }

    /** Names are variables and identifiers. */
    public final boolean isName() {
        return type == TokenType.VARIABLE || type == TokenType.IDENTIFIER;
    }

    /** The two boolean literals are read as LITERAL tokens. */
    public final boolean isBoolean() {
        return type == TokenType.LITERAL;
    }

    public final boolean isLiteral() {
        return type == TokenType.STRING;
    }

    public final boolean isInteger() {
        return type == TokenType.NUMBER && !isDouble();
    }

    public final boolean isDouble() {
        return type == TokenType.NUMBER && (text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0);
    }

    @Override
    public final String toString() {
        return text;
    }
}
