/*
 * Builds a tree of Clause statement objects, with ValueNode expressions inside, from a token list
 * by recursive descent. parse resets the shared position cursor, demands an opening token and
 * hands off to parseBlock, which calls parseStatement until the closing token. Statements descend
 * through parseExpression, parseComparison, parseAdditive, parseMultiplicative, parsePostfix and
 * parsePrimary, and each level steps position back when the next token is not one of its
 * operators. Each node the parser constructs is looked up in one of two static maps shared by all
 * instances, and an equal node already stored is returned instead. Token texts and messages come
 * from decodeString over a character table filled when the class loads, and errors are reported
 * through fail, which logs and throws.
 */
package com.dralatec.traceback.adapters;

import android.util.Pair;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ExpressionParser {

    /**
     * Multiplier mixed into each decoded character: decodeString XORs in i times stringKey for the
     * character at index i, so the first character of a string gets no contribution from it. Set
     * once in initTables.
     */
    private static long stringKey;
    /**
     * Character table read by every decodeString call, each taking a slice given by a start offset
     * and a length. initTables sizes it to 1327 chars, and the highest slice used here, offset
     * 1299 with length 28, ends exactly at that size.
     */
    private static char[] stringTable;
    /**
     * Key for decodeBlockString; that method clones it before use, so changes made to the key
     * during decoding do not reach this array.
     */
    private static int[] blockKey = {};
    /**
     * Label written to the log by fail together with source; it plays no part in parsing.
     */
    private String name;
    /**
     * Passed to every TraceEvent.create call so each node records where it came from, and also
     * written to the log by fail.
     */
    private String source;
    /**
     * Index of the next unread token. It is shared by all the recursive methods and by the
     * ListMapper callbacks, which is why an unmatched operator token is undone with --position
     * instead of working on a copy of the list. Only parse resets it.
     */
    private int position = 0;
    /**
     * Interning map for expression nodes, shared by every ExpressionParser instance because it is
     * static. A new node equal to a stored one, by its equals and hashCode, is swapped for the
     * stored instance, so equal subtrees can end up as the same object across parses.
     */
    private static Map<ValueNode, ValueNode> nodeCache;
    /**
     * Same interning as nodeCache, for statement and block nodes.
     */
    private static Map<Clause, Clause> clauseCache;

    /**
     * Constructs an ExpressionParser with the given name and source
     *
     * @param name the name of the Expression
     * @param source the source of the Expression
     */
    public ExpressionParser(String name, String source) {
        // Only stores the arguments; no tokens are read until parse or parseExpression is called.
        this.name = name;
        this.source = source;
    }

    /**
     * Parses the given list of tokens as a block and returns an AllOfMatcher instance representing it.
     *
     * @param tokens the list of tokens to parse
     * @return an AllOfMatcher instance representing the parsed block
     */
    public final AllOfMatcher parse(List<Token> tokens) {
        // Restart at the first token so the same instance can parse another list; parseExpression
        // called on its own does not do this and continues from wherever position stands.
        position = 0;
        // The opening token checked here is the same text parseStatement treats as the start of a
        // nested block (kind 7), so the whole input is read as one block.
        String expected = decodeString(0, '\u8b9c', 1).intern();
        String message = decodeString(1, '\u1d05', 42).intern();
        // Consumes the opening token and fails if the first token differs; the matching closing
        // token is consumed inside parseBlock, and tokens after it are left unread.
        expectToken(nextToken(tokens), expected, null, message);
        return parseBlock(tokens);
    }

    /**
     * Parses a single statement. The first token decides the kind of statement; anything
     * that is not a statement keyword is parsed as an expression statement.
     *
     * @param tokens The list of tokens to parse
     * @return The parsed Clause object
     */
    private Clause parseStatement(List<Token> tokens) {
        // The first token is consumed up front; the default branch below undoes this when the text
        // is not a statement keyword.
        String text = nextToken(tokens).getText();
        int kind;
        // The hash narrows the candidates and equals confirms the text, so another string with the
        // same hash still gives kind -1 and falls to the expression branch.
        switch (text.hashCode()) {
            case -934396624:
                kind = text.equals(decodeString(54, '\ucec6', 6).intern()) ? 4 : -1;
                break;
            case -567202649:
                kind = text.equals(decodeString(65, '\0', 8).intern()) ? 6 : -1;
                break;
            case 59:
                kind = text.equals(decodeString(43, '\uf251', 1).intern()) ? 0 : -1;
                break;
            case 123:
                kind = text.equals(decodeString(0, '\u8b9c', 1).intern()) ? 7 : -1;
                break;
            case 3357:
                kind = text.equals(decodeString(44, '\u3bc5', 2).intern()) ? 1 : -1;
                break;
            case 101577:
                kind = text.equals(decodeString(46, '\0', 3).intern()) ? 2 : -1;
                break;
            case 115131:
                kind = text.equals(decodeString(73, '\0', 3).intern()) ? 8 : -1;
                break;
            case 94001407:
                kind = text.equals(decodeString(60, '\0', 5).intern()) ? 5 : -1;
                break;
            case 113101617:
                kind = text.equals(decodeString(49, '\0', 5).intern()) ? 3 : -1;
                break;
            default:
                kind = -1;
        }

        switch (kind) {
            // Kind 0 is the token that ends expression statements, standing alone; it becomes a
            // DelegatingMatcher with no expression.
            case 0: {
                Clause statement = new DelegatingMatcher(null);
                // Lookup and store use the same object, so the first instance of a given statement
                // becomes the one later equal statements share.
                Clause cached = clauseCache.get(statement);
                if (cached == null) {
                    clauseCache.put(statement, statement);
                } else {
                    statement = cached;
                }
                return statement;
            }
            case 1: {
                // Kind 1 reads an opening token, a condition, a closing token and a
                // then-statement; the closing check passes the condition as context so a mismatch
                // message shows what was parsed.
                expectToken(nextToken(tokens), decodeString(107, '\0', 1).intern(), null,
                        decodeString(108, '\0', 40).intern());
                ValueNode condition = parseExpression(tokens);
                expectToken(nextToken(tokens), decodeString(148, '\u08e1', 1).intern(), condition,
                        decodeString(149, '\0', 44).intern());
                Clause thenStatement = parseStatement(tokens);
                Clause elseStatement = null;
                // The bounds check comes first because peekToken fails at the end of the list, and
                // the then-statement may be the last thing in the input.
                if (position < tokens.size()) {
                    // The else keyword is consumed only when present; otherwise position stays on
                    // the next statement's first token and elseStatement remains null.
                    if (peekToken(tokens).matches(decodeString(193, '\0', 4).intern())) {
                        ++position;
                        elseStatement = parseStatement(tokens);
                    }
                }
                Clause statement = new ConditionalMatcher(condition, thenStatement, elseStatement);
                Clause cached = clauseCache.get(statement);
                if (cached == null) {
                    clauseCache.put(statement, statement);
                } else {
                    statement = cached;
                }
                return statement;
            }
            case 2: {
                // Kind 2 reads an optional initializer ended by the statement terminator, a
                // required condition followed by the terminator, and an optional update ended by
                // the closing token, then the body.
                expectToken(nextToken(tokens), decodeString(107, '\0', 1).intern(), null,
                        decodeString(197, '\0', 41).intern());
                // When the terminator comes straight after the opening token, init is null.
                ValueNode init = parseOptionalExpression(tokens, decodeString(43, '\uf251', 1).intern());
                // Unlike init and update, the condition here is required.
                ValueNode condition = parseExpression(tokens);
                expectToken(nextToken(tokens), decodeString(43, '\uf251', 1).intern(), condition,
                        decodeString(238, '\0', 33).intern());
                ValueNode update = parseOptionalExpression(tokens, decodeString(148, '\u08e1', 1).intern());
                // The body statement is parsed after the update section, and LoopStep receives all
                // four parts.
                Clause statement = new LoopStep(init, condition, update, parseStatement(tokens));
                Clause cached = clauseCache.get(statement);
                if (cached == null) {
                    clauseCache.put(statement, statement);
                } else {
                    statement = cached;
                }
                return statement;
            }
            case 3: {
                // Kind 3 is the condition-only form: LoopStep gets null init and update, so kinds
                // 2 and 3 produce the same node type and differ only in which parts are filled.
                expectToken(nextToken(tokens), decodeString(107, '\0', 1).intern(), null,
                        decodeString(307, '\0', 43).intern());
                ValueNode condition = parseExpression(tokens);
                expectToken(nextToken(tokens), decodeString(148, '\u08e1', 1).intern(), null,
                        decodeString(350, '\0', 47).intern());
                Clause statement = new LoopStep(null, condition, null, parseStatement(tokens));
                Clause cached = clauseCache.get(statement);
                if (cached == null) {
                    clauseCache.put(statement, statement);
                } else {
                    statement = cached;
                }
                return statement;
            }
            case 4: {
                Clause statement;
                // Kind 4 takes an optional expression: if the terminator follows the keyword
                // directly, FallbackStep gets null; otherwise an expression is parsed first. In
                // both branches the terminator is still unread here and is consumed below.
                if (peekToken(tokens).matches(decodeString(43, '\uf251', 1).intern())) {
                    statement = new FallbackStep(null);
                    Clause cached = clauseCache.get(statement);
                    if (cached == null) {
                        clauseCache.put(statement, statement);
                    } else {
                        statement = cached;
                    }
                } else {
                    statement = new FallbackStep(parseExpression(tokens));
                    Clause cached = clauseCache.get(statement);
                    if (cached == null) {
                        clauseCache.put(statement, statement);
                    } else {
                        statement = cached;
                    }
                }
                // The finished statement is passed as context so a missing terminator reports what
                // was parsed.
                expectToken(nextToken(tokens), decodeString(43, '\uf251', 1).intern(), statement,
                        decodeString(652, '\u8381', 36).intern());
                return statement;
            }
            case 5: {
                // Kinds 5 and 6 are bare keywords that must be followed directly by the terminator
                // and carry no operands.
                expectToken(nextToken(tokens), decodeString(43, '\uf251', 1).intern(), null,
                        decodeString(688, '\ua185', 35).intern());
                Clause statement = new SkipStep();
                Clause cached = clauseCache.get(statement);
                if (cached == null) {
                    clauseCache.put(statement, statement);
                } else {
                    statement = cached;
                }
                return statement;
            }
            case 6: {
                expectToken(nextToken(tokens), decodeString(43, '\uf251', 1).intern(), null,
                        decodeString(723, '\ua2b3', 38).intern());
                Clause statement = new ResetStep();
                Clause cached = clauseCache.get(statement);
                if (cached == null) {
                    clauseCache.put(statement, statement);
                } else {
                    statement = cached;
                }
                return statement;
            }
            case 7:
                // The block's opening token was already consumed by nextToken above, so parseBlock
                // starts at the block's first statement, just as it does from parse.
                return parseBlock(tokens);
            case 8: {
                // Kind 8 reads, in order: a block opening token, the protected block, a second
                // keyword, an opening token, an identifier, a closing token, another block opening
                // token and the handler block.
                expectToken(nextToken(tokens), decodeString(0, '\u8b9c', 1).intern(), null,
                        decodeString(397, '\ucf55', 44).intern());
                AllOfMatcher tryBlock = parseBlock(tokens);
                // tryBlock is not given as context here; it is passed only to the identifier type
                // check below.
                expectToken(nextToken(tokens), decodeString(441, '\0', 5).intern(), null,
                        decodeString(446, '\0', 53).intern());
                expectToken(nextToken(tokens), decodeString(107, '\0', 1).intern(), null,
                        decodeString(499, '\u2f44', 41).intern());
                // The identifier is checked by token type, not text; any other type fails with the
                // expected and actual type names in the message.
                Token nameToken = nextToken(tokens);
                Token.TokenType expectedType = Token.TokenType.IDENTIFIER;
                String typeMessage = decodeString(540, '\0', 27).intern();
                if (!nameToken.getType().equals(expectedType)) {
                    fail(formatError(expectedType.toString(), nameToken.getType().toString(), tryBlock,
                            typeMessage), null);
                }
                // The identifier becomes a NamedReference traced to its own token's line and is
                // then interned like any other reference.
                ValueNode reference = new NamedReference(nameToken.getText(),
                        TraceEvent.create(source, nameToken.getLine()));
                ValueNode cachedReference = nodeCache.get(reference);
                if (cachedReference == null) {
                    nodeCache.put(reference, reference);
                } else {
                    reference = cachedReference;
                }
                // The cast relies on any cached node equal to a NamedReference being a
                // NamedReference itself.
                NamedReference errorName = (NamedReference) reference;
                expectToken(nextToken(tokens), decodeString(148, '\u08e1', 1).intern(), null,
                        decodeString(567, '\u36cb', 39).intern());
                expectToken(nextToken(tokens), decodeString(0, '\u8b9c', 1).intern(), null,
                        decodeString(606, '\ucd1b', 46).intern());
                AllOfMatcher catchBlock = parseBlock(tokens);
                Clause statement = new TryCatchStep(tryBlock, catchBlock, errorName);
                Clause cached = clauseCache.get(statement);
                if (cached == null) {
                    clauseCache.put(statement, statement);
                } else {
                    statement = cached;
                }
                return statement;
            }
            default: {
                // Not a statement keyword: step back and parse an expression statement
                --position;
                ValueNode expression = parseExpression(tokens);
                // The expression is context, so a missing terminator after it shows the parsed
                // expression.
                expectToken(nextToken(tokens), decodeString(43, '\uf251', 1).intern(), expression,
                        decodeString(76, '\0', 31).intern());
                // An expression statement and the kind 0 statement share the DelegatingMatcher
                // type and differ only by a null expression.
                Clause statement = new DelegatingMatcher(expression);
                Clause cached = clauseCache.get(statement);
                if (cached == null) {
                    clauseCache.put(statement, statement);
                } else {
                    statement = cached;
                }
                return statement;
            }
        }
    }

    /**
     * Parses an expression followed by the given end token, or returns null if the end token comes next.
     *
     * @param tokens a list of Tokens to parse from
     * @param end the token that ends the optional expression
     * @return a ValueNode or null
     */
    private ValueNode parseOptionalExpression(List<Token> tokens, String end) {
        ValueNode expression = null;
        // Checked with peek, so when end comes next it is left unread and null is returned.
        if (!peekToken(tokens).matches(end)) {
            expression = parseExpression(tokens);
            // The error text ends with the end token itself, so the message names what was
            // expected.
            String message = decodeString(271, '\ue132', 36).intern() + end;
            expectToken(nextToken(tokens), end, expression, message);
        }
        return expression;
    }

    /**
     * Parses statements up to the closing token of a block.
     *
     * @param tokens a list of Tokens to parse from
     * @return an AllOfMatcher representing the block
     */
    private AllOfMatcher parseBlock(List<Token> tokens) {
        List<Clause> statements = new ArrayList<>();

        Token token;
        // Statements are read until the next token matches the closing text at offset 761; if the
        // list runs out first, peekToken fails and parsing aborts. A block closed immediately
        // gives an empty statement list.
        for (token = peekToken(tokens); !token.matches(decodeString(761, '\0', 1).intern()); token = peekToken(tokens)) {
            statements.add(parseStatement(tokens));
        }

        // Consumes the closing token that stopped the loop.
        ++position;
        Clause block = new AllOfMatcher(statements);
        Clause cached = clauseCache.get(block);
        if (cached == null) {
            clauseCache.put(block, block);
        } else {
            block = cached;
        }
        // The cast relies on any cached block equal to an AllOfMatcher being an AllOfMatcher too.
        return (AllOfMatcher) block;
    }

    /**
     * Parses an expression: comparisons joined by the two logical operators (right-associative).
     *
     * @param tokens the list of Tokens to be parsed
     * @return a ValueNode representing the parsed expression
     */
    public final ValueNode parseExpression(List<Token> tokens) {
        // Parsing the comparison level first gives these two operators the loosest binding of the
        // binary operators handled here.
        ValueNode left = parseComparison(tokens);
        // At the end of input the left operand is the whole expression; without this check
        // nextToken would fail.
        if (position < tokens.size()) {
            // The trace is built from the left operand's getDepth value rather than from a token
            // line.
            TraceEvent trace = TraceEvent.create(source, left.getDepth());
            // The token read here may not be an operator at all; the default branch steps back
            // over it.
            String operator = nextToken(tokens).getText();
            int kind;
            switch (operator.hashCode()) {
                case 1216:
                    kind = operator.equals(decodeString(762, '\0', 2).intern()) ? 0 : -1;
                    break;
                case 3968:
                    kind = operator.equals(decodeString(764, '\u814a', 2).intern()) ? 1 : -1;
                    break;
                default:
                    kind = -1;
            }

            ValueNode node;
            switch (kind) {
                case 0:
                    // The right side recurses into parseExpression, which makes the chain
                    // right-associative: with operands a, b and c the result is PairMatcher(a,
                    // PairMatcher(b, c)).
                    node = new PairMatcher(left, parseExpression(tokens), trace);
                    break;
                case 1:
                    node = new OrExpression(left, parseExpression(tokens), trace);
                    break;
                default:
                    // Undo the read so the caller sees the token, for example the closing token of
                    // a group or the statement terminator.
                    --position;
                    return left;
            }
            ValueNode cached = nodeCache.get(node);
            if (cached == null) {
                nodeCache.put(node, node);
            } else {
                node = cached;
            }
            return node;
        }

        return left;
    }

    /**
     * Parses additive operands joined by one of the six comparison operators (right-associative).
     *
     * @param tokens The tokens to parse.
     * @return The parsed ValueNode.
     */
    private ValueNode parseComparison(List<Token> tokens) {
        // Comparisons bind tighter than the two operators of parseExpression and looser than
        // addition and subtraction.
        ValueNode left = parseAdditive(tokens);
        if (position < tokens.size()) {
            TraceEvent trace = TraceEvent.create(source, left.getDepth());
            String operator = nextToken(tokens).getText();
            int kind;
            switch (operator.hashCode()) {
                case 60:
                    kind = operator.equals(decodeString(770, '\u16a3', 1).intern()) ? 2 : -1;
                    break;
                case 62:
                    kind = operator.equals(decodeString(771, '\u77e6', 1).intern()) ? 3 : -1;
                    break;
                case 1084:
                    kind = operator.equals(decodeString(768, '\0', 2).intern()) ? 1 : -1;
                    break;
                case 1921:
                    kind = operator.equals(decodeString(772, '\0', 2).intern()) ? 4 : -1;
                    break;
                case 1952:
                    kind = operator.equals(decodeString(766, '\u5610', 2).intern()) ? 0 : -1;
                    break;
                case 1983:
                    kind = operator.equals(decodeString(774, '\0', 2).intern()) ? 5 : -1;
                    break;
                default:
                    kind = -1;
            }

            ValueNode node;
            switch (kind) {
                case 0:
                    // The right side recurses into parseComparison, so a chain of three operands
                    // groups as the first against the comparison of the other two.
                    node = new EqualityComparison(left, parseComparison(tokens), trace);
                    break;
                case 1:
                    node = new EqualityExpression(left, parseComparison(tokens), trace);
                    break;
                case 2:
                    node = new LessThanComparison(left, parseComparison(tokens), trace);
                    break;
                case 3:
                    node = new GreaterThanComparison(left, parseComparison(tokens), trace);
                    break;
                case 4:
                    node = new LessOrEqualComparison(left, parseComparison(tokens), trace);
                    break;
                case 5:
                    node = new GreaterOrEqualComparison(left, parseComparison(tokens), trace);
                    break;
                default:
                    --position;
                    return left;
            }
            ValueNode cached = nodeCache.get(node);
            if (cached == null) {
                nodeCache.put(node, node);
            } else {
                node = cached;
            }
            return node;
        }

        return left;
    }

    /**
     * Parses multiplicative operands joined by addition or subtraction (left-associative).
     *
     * @param tokens The tokens to parse
     * @return The parsed ValueNode
     */
    private ValueNode parseAdditive(List<Token> tokens) {
        ValueNode left = parseMultiplicative(tokens);
        while (position < tokens.size()) {
            TraceEvent trace = TraceEvent.create(source, left.getDepth());
            String operator = nextToken(tokens).getText();
            int kind;
            switch (operator.hashCode()) {
                case 43:
                    kind = operator.equals(decodeString(776, '\u4e10', 1).intern()) ? 0 : -1;
                    break;
                case 45:
                    kind = operator.equals(decodeString(777, '\ueec8', 1).intern()) ? 1 : -1;
                    break;
                default:
                    kind = -1;
            }

            ValueNode node;
            switch (kind) {
                case 0:
                    // The right side is one multiplicative term and the loop continues with the
                    // new node as left, giving left-associativity: operands 10, 3 and 2 joined by
                    // subtraction become SubtractOperator(SubtractOperator(10, 3), 2).
                    node = new AddExpression(left, parseMultiplicative(tokens), trace);
                    break;
                case 1:
                    node = new SubtractOperator(left, parseMultiplicative(tokens), trace);
                    break;
                default:
                    // Any other token ends the additive chain and is put back for the caller.
                    --position;
                    return left;
            }
            ValueNode cached = nodeCache.get(node);
            if (cached == null) {
                nodeCache.put(node, node);
            } else {
                node = cached;
            }
            left = node;
        }
        return left;
    }

    /**
     * Parses postfix operands joined by multiplication, division or modulo (left-associative).
     *
     * @param tokens The tokens to be parsed
     * @return The generated ValueNode
     */
    private ValueNode parseMultiplicative(List<Token> tokens) {
        ValueNode left = parsePostfix(tokens);
        while (position < tokens.size()) {
            TraceEvent trace = TraceEvent.create(source, left.getDepth());
            String operator = nextToken(tokens).getText();
            int kind;
            switch (operator.hashCode()) {
                case 37:
                    kind = operator.equals(decodeString(780, '\ua213', 1).intern()) ? 2 : -1;
                    break;
                case 42:
                    kind = operator.equals(decodeString(778, '\0', 1).intern()) ? 0 : -1;
                    break;
                case 47:
                    kind = operator.equals(decodeString(779, '\0', 1).intern()) ? 1 : -1;
                    break;
                default:
                    kind = -1;
            }

            ValueNode node;
            switch (kind) {
                case 0:
                    // Operands come from parsePostfix, so member calls and index accesses bind
                    // tighter than these three operators.
                    node = new MultiplyOperator(left, parsePostfix(tokens), trace);
                    break;
                case 1:
                    node = new DivideOperator(left, parsePostfix(tokens), trace);
                    break;
                case 2:
                    node = new ModuloExpression(left, parsePostfix(tokens), trace);
                    break;
                default:
                    --position;
                    return left;
            }
            ValueNode cached = nodeCache.get(node);
            if (cached == null) {
                nodeCache.put(node, node);
            } else {
                node = cached;
            }
            left = node;
        }

        return left;
    }

    /**
     * Parses a primary expression followed by any number of member calls and index accesses.
     *
     * @param tokens The list of tokens to parse.
     * @return ValueNode representing the parsed expression.
     */
    private ValueNode parsePostfix(List<Token> tokens) {
        ValueNode result = parsePrimary(tokens);
        while (position < tokens.size()) {
            // The postfix token is consumed here, so parseMemberCall and parseIndex start just
            // after it.
            String operator = nextToken(tokens).getText();
            int kind;
            switch (operator.hashCode()) {
                case 46:
                    kind = operator.equals(decodeString(781, '\uf2b1', 1).intern()) ? 0 : -1;
                    break;
                case 91:
                    kind = operator.equals(decodeString(782, '\u081c', 1).intern()) ? 1 : -1;
                    break;
                default:
                    kind = -1;
            }

            if (kind == 0) {
                // The loop lets calls and index accesses chain, each taking the previous result as
                // its target.
                result = parseMemberCall(result, tokens);
            } else if (kind == 1) {
                result = parseIndex(result, tokens);
            } else {
                --position;
                return result;
            }
        }

        return result;
    }

    /**
     * Parses a member call on the given target: a name, optional parameters and an argument list.
     *
     * @param target The node the member is called on
     * @param tokens The list of Tokens to parse from
     * @return A ValueNode representing the call
     */
    private ValueNode parseMemberCall(ValueNode target, List<Token> tokens) {
        // The member name must be a name token
        Token next = nextToken(tokens);
        if (!next.isName()) {
            fail(decodeString(858, '\u735d', 28).intern() + next, null);
        }
        String name = next.getText();

        // The token after the member name decides the form: the text at offset 770 opens a
        // parameter list, which must be followed by the argument list's opening token; otherwise
        // that opening token itself is required.
        Token token = nextToken(tokens);
        List<ValueNode> parameters = null;
        // This is the same text parseComparison maps to LessThanComparison, and the parameter list
        // it opens ends with the text parseComparison maps to GreaterThanComparison.
        if (token.matches(decodeString(770, '\u16a3', 1).intern())) {
            // Optional parameter list before the argument list
            parameters = parseParameters(tokens);
            expectToken(nextToken(tokens), decodeString(107, '\0', 1).intern(), parameters,
                    decodeString(886, '\0', 63).intern());
        } else if (!token.matches(decodeString(107, '\0', 1).intern())) {
            fail(decodeString(949, '\ub43f', 27).intern() + token, null);
        }

        // Arguments are read up to the closing token; parameters stays null when no parameter list
        // was given.
        List<ValueNode> arguments = parseList(tokens, decodeString(148, '\u08e1', 1).intern());

        // The trace line comes from the token after the member name, not from the name itself.
        ValueNode node = new MethodCall(target, name, parameters, arguments, TraceEvent.create(source, token.getLine()));

        ValueNode cachedNode = nodeCache.get(node);
        if (cachedNode == null) {
            nodeCache.put(node, node);
        } else {
            node = cachedNode;
        }

        return node;
    }

    /**
     * Parses a primary expression: a literal, a name (with assignment or call), a keyword,
     * or a bracketed, negated or grouped expression.
     *
     * @param tokens The list of tokens to parse
     * @return The parsed primary expression
     */
    private ValueNode parsePrimary(List<Token> tokens) {
        // The whole body is inside one try, so any exception below, including the RuntimeException
        // that fail throws from nested calls, is caught and reported again by fail with that
        // exception as cause.
        try {
            Token token = nextToken(tokens);
            TraceEvent traceEvent = TraceEvent.create(source, token.getLine());

            if (!token.isName()) {
                // Literal-like tokens are tested before keys, keywords and symbols, so a token
                // passing any of these four checks never reaches the later branches.
                if (token.isLiteral() || token.isInteger() || token.isDouble() || token.isBoolean()) {
                    return makeLiteral(token);
                }

                if (token.getType() == Token.TokenType.KEY) {
                    ValueNode keyNode = new KeyNode(token.getText(), traceEvent);
                    ValueNode cached = nodeCache.get(keyNode);
                    if (cached == null) {
                        nodeCache.put(keyNode, keyNode);
                    } else {
                        keyNode = cached;
                    }
                    return keyNode;
                }

                if (token.getType() == Token.TokenType.KEYWORD) {
                    String text = token.getText();
                    int keyword;
                    switch (text.hashCode()) {
                        case 3392903:
                            keyword = text.equals(decodeString(1011, '\0', 4).intern()) ? 0 : -1;
                            break;
                        case 109801339:
                            keyword = text.equals(decodeString(1015, '\0', 5).intern()) ? 1 : -1;
                            break;
                        default:
                            keyword = -1;
                    }

                    // Two keywords are recognized; the first returns the shared EmptyStep instance
                    // directly, without going through nodeCache.
                    switch (keyword) {
                        case 0:
                            return EmptyStep.getInstance();
                        case 1: {
                            // The second keyword must be followed by the member token used in
                            // parsePostfix; the keyword's own text becomes a NamedReference that
                            // serves as the target of the member call parsed next.
                            expectToken(nextToken(tokens), decodeString(781, '\uf2b1', 1).intern(), token,
                                    decodeString(1020, '\0', 47).intern());
                            String methodName = decodeString(1015, '\0', 5).intern();
                            ValueNode reference = new NamedReference(methodName,
                                    TraceEvent.create(source, token.getLine()));
                            ValueNode cached = nodeCache.get(reference);
                            if (cached != null) {
                                reference = cached;
                            } else {
                                nodeCache.put(reference, reference);
                            }
                            return parseMemberCall(reference, tokens);
                        }
                        default:
                            // Any other keyword gives null without calling fail, so the caller
                            // receives a null node.
                            return null;
                    }
                }

                // Token types other than symbols are rejected here with the token in the message.
                if (token.getType() != Token.TokenType.SYMBOL) {
                    fail(decodeString(825, '\0', 17).intern() + token, null);
                    return null;
                }

                String symbol = token.getText();
                int kind;
                switch (symbol.hashCode()) {
                    case 33:
                        kind = symbol.equals(decodeString(784, '\u1d34', 1).intern()) ? 3 : -1;
                        break;
                    case 40:
                        kind = symbol.equals(decodeString(107, '\0', 1).intern()) ? 0 : -1;
                        break;
                    case 45:
                        kind = symbol.equals(decodeString(777, '\ueec8', 1).intern()) ? 4 : -1;
                        break;
                    case 91:
                        kind = symbol.equals(decodeString(782, '\u081c', 1).intern()) ? 1 : -1;
                        break;
                    case 123:
                        kind = symbol.equals(decodeString(0, '\u8b9c', 1).intern()) ? 2 : -1;
                        break;
                    default:
                        kind = -1;
                }

                switch (kind) {
                    case 0: {
                        // A grouped expression: the inner expression is parsed and wrapped, then
                        // the closing token is required, with the wrapper as context for that
                        // check.
                        ValueNode parsedExpression = parseExpression(tokens);
                        ValueNode wrapper = new WrapperExpression(parsedExpression, traceEvent);
                        ValueNode cached = nodeCache.get(wrapper);
                        if (cached == null) {
                            nodeCache.put(wrapper, wrapper);
                        } else {
                            wrapper = cached;
                        }
                        expectToken(nextToken(tokens), decodeString(148, '\u08e1', 1).intern(), wrapper,
                                decodeString(785, '\u171f', 19).intern());
                        return wrapper;
                    }
                    case 1: {
                        // An array literal: elements are parsed as expressions up to the text at
                        // offset 804, which also closes index accesses in parseIndex.
                        List<ValueNode> parsedList = parseList(tokens, decodeString(804, '\0', 1).intern());
                        ValueNode array = new ArrayNode(parsedList, traceEvent);
                        ValueNode cached = nodeCache.get(array);
                        if (cached == null) {
                            nodeCache.put(array, array);
                        } else {
                            array = cached;
                        }
                        return array;
                    }
                    case 2: {
                        // At this point the block opening token starts an object literal, not a
                        // block.
                        Map<String, ValueNode> parsedMap = parseMap(tokens);
                        ValueNode object = new ObjectNode(parsedMap, traceEvent);
                        ValueNode cached = nodeCache.get(object);
                        if (cached != null) {
                            object = cached;
                        } else {
                            nodeCache.put(object, object);
                        }
                        return object;
                    }
                    case 3: {
                        // The operand comes from parsePostfix, so the negation covers a following
                        // chain of calls or index accesses.
                        ValueNode operand = parsePostfix(tokens);
                        ValueNode not = new NotExpression(operand, traceEvent);
                        ValueNode cached = nodeCache.get(not);
                        if (cached != null) {
                            not = cached;
                        } else {
                            nodeCache.put(not, not);
                        }
                        return not;
                    }
                    case 4: {
                        // Negation is parsed as subtraction from zero
                        Integer zero = 0;
                        // The zero operand is an Integer ValueExpression, interned like any other
                        // literal.
                        ValueNode zeroNode = new ValueExpression<>(zero, traceEvent);
                        ValueNode cachedZero = nodeCache.get(zeroNode);
                        if (cachedZero == null) {
                            nodeCache.put(zeroNode, zeroNode);
                        } else {
                            zeroNode = cachedZero;
                        }
                        // Only a primary is read as the operand, and the traceEvent of the sign
                        // token is reused for the subtraction node.
                        ValueNode operand = parsePrimary(tokens);
                        ValueNode negation = new SubtractOperator(zeroNode, operand, traceEvent);
                        ValueNode cached = nodeCache.get(negation);
                        if (cached == null) {
                            nodeCache.put(negation, negation);
                        } else {
                            negation = cached;
                        }
                        return negation;
                    }
                    default:
                        fail(decodeString(805, '\0', 20).intern() + token.getText(), null);
                        return null;
                }
            }

            // A name is an assignment, a call or a plain reference
            String name = token.getText();
            // A name token is always followed by another read here, so at the end of the list
            // nextToken fails.
            String next = nextToken(tokens).getText();
            int kind;
            switch (next.hashCode()) {
                case 40:
                    kind = next.equals(decodeString(107, '\0', 1).intern()) ? 1 : -1;
                    break;
                case 61:
                    kind = next.equals(decodeString(783, '\0', 1).intern()) ? 0 : -1;
                    break;
                default:
                    kind = -1;
            }

            // The text at offset 783 makes an assignment; parseIndex uses the same text for
            // indexed assignment.
            if (kind == 0) {
                ValueNode reference = new NamedReference(name, traceEvent);
                ValueNode cachedReference = nodeCache.get(reference);
                if (cachedReference == null) {
                    nodeCache.put(reference, reference);
                } else {
                    reference = cachedReference;
                }
                NamedReference target = (NamedReference) reference;
                // The assigned value is a full expression, so everything up to the next token that
                // no level accepts belongs to it.
                ValueNode value = parseExpression(tokens);
                ValueNode assignment = new KeyedExpression(target, value, traceEvent);
                ValueNode cached = nodeCache.get(assignment);
                if (cached == null) {
                    nodeCache.put(assignment, assignment);
                } else {
                    assignment = cached;
                }
                return assignment;
            }
            if (kind == 1) {
                // A name followed by the opening token is a function call with arguments read up
                // to the closing token.
                List<ValueNode> arguments = parseList(tokens, decodeString(148, '\u08e1', 1).intern());
                ValueNode call = new FunctionCall(name, arguments, traceEvent);
                ValueNode cached = nodeCache.get(call);
                if (cached == null) {
                    nodeCache.put(call, call);
                } else {
                    call = cached;
                }
                return call;
            }

            // Any other token is put back and the name stands alone as a reference.
            --position;
            ValueNode reference = new NamedReference(name, traceEvent);
            ValueNode cached = nodeCache.get(reference);
            if (cached == null) {
                nodeCache.put(reference, reference);
            } else {
                reference = cached;
            }
            return reference;
        }
        catch (Exception e)
        {
            // The message passed here is generic; the specific failure survives only as the cause
            // and in its own earlier log entry.
            fail(decodeString(842, '\u2b26', 16).intern(), e);
            return null;
        }
    }

    /**
     * Converts a literal Token into a ValueNode. Integers that do not fit an int are tried as long;
     * anything that is not a number or boolean becomes a string literal.
     *
     * @param token The token to convert.
     * @return The corresponding ValueNode object.
     */
    private ValueNode makeLiteral(Token token) {
        TraceEvent trace = TraceEvent.create(source, token.getLine());

        if (token.isInteger()) {
            try {
                // Integer is tried first; text beyond the int range, such as 3000000000, makes
                // parseInt throw NumberFormatException and is retried as Long.
                ValueNode literal = new ValueExpression<>(Integer.valueOf(Integer.parseInt(token.getText())), trace);
                ValueNode cached = nodeCache.get(literal);
                if (cached == null) {
                    nodeCache.put(literal, literal);
                } else {
                    literal = cached;
                }
                return literal;
            } catch (Exception e) {
                try {
                    // If the Long parse also fails, the exception is dropped and control falls
                    // through to the string literal at the end, so the digits become a
                    // StringLiteral.
                    ValueNode literal = new ValueExpression<>(Long.valueOf(Long.parseLong(token.getText())), trace);
                    ValueNode cached = nodeCache.get(literal);
                    if (cached == null) {
                        nodeCache.put(literal, literal);
                    } else {
                        literal = cached;
                    }
                    return literal;
                } catch (Exception e1) {
                }
            }
        } else {
            if (token.isDouble()) {
                ValueNode literal = new ValueExpression<>(Double.valueOf(Double.parseDouble(token.getText())), trace);
                ValueNode cached = nodeCache.get(literal);
                if (cached != null) {
                    literal = cached;
                } else {
                    nodeCache.put(literal, literal);
                }
                return literal;
            }

            if (token.isBoolean()) {
                // Boolean.parseBoolean gives true only for the text "true" in any letter case; any
                // other text gives false.
                ValueNode literal = new ValueExpression<>(Boolean.valueOf(Boolean.parseBoolean(token.getText())), trace);
                ValueNode cached = nodeCache.get(literal);
                if (cached == null) {
                    nodeCache.put(literal, literal);
                } else {
                    literal = cached;
                }
                return literal;
            }
        }

        // Reached for plain literal tokens and for integer tokens that fit neither int nor long.
        ValueNode text = new StringLiteral(token.getText(), trace);
        ValueNode cached = nodeCache.get(text);
        if (cached == null) {
            nodeCache.put(text, text);
        } else {
            text = cached;
        }

        return text;
    }

    /**
     * Parses an index access on the given target, either a read or an assignment.
     *
     * @param target The node being indexed.
     * @param tokens The list of tokens to parse.
     * @return The parsed ValueNode.
     */
    private ValueNode parseIndex(ValueNode target, List<Token> tokens) {
        // Called just after the index opening token; the index is a full expression followed by
        // the closing text at offset 804.
        ValueNode index = parseExpression(tokens);
        expectToken(nextToken(tokens), decodeString(804, '\0', 1).intern(), index,
                decodeString(976, '\u04cc', 35).intern());
        // The token after the closing one decides between read and write, so an index access
        // cannot be the last token of the list.
        Token token = nextToken(tokens);
        TraceEvent trace = TraceEvent.create(source, token.getLine());
        // With the assignment token, target, index and the following expression form a
        // SetExpression.
        if (token.matches(decodeString(783, '\0', 1).intern())) {
            ValueNode value = parseExpression(tokens);
            ValueNode set = new SetExpression(target, index, value, trace);
            ValueNode cached = nodeCache.get(set);
            if (cached != null) {
                set = cached;
            } else {
                nodeCache.put(set, set);
            }

            return set;
        } else {
            // Otherwise the token is put back and a GetExpression is built.
            --position;
            ValueNode get = new GetExpression(target, index, trace);
            ValueNode cached = nodeCache.get(get);
            if (cached == null) {
                nodeCache.put(get, get);
            } else {
                get = cached;
            }

            return get;
        }
    }

    /**
     * Parses a map from a list of tokens.
     *
     * @param tokens The list of tokens to parse from.
     * @return The map parsed from the list of tokens.
     */
    private Map<String, ValueNode> parseMap(List<Token> tokens) {
        Map<String, ValueNode> map = new HashMap<>();
        // Entries are read until the text at offset 761, the same text that closes a block;
        // because the result is a HashMap, a repeated key keeps the last value and entry order is
        // not kept.
        Iterator<Pair<String, ValueNode>> iterator = parseDelimited(tokens, decodeString(761, '\0', 1).intern(),
                new ListMapper<Pair<String, ValueNode>>() {
                    @Override
                    public Pair<String, ValueNode> map(List<Token> entryTokens) {
                        // parseMapEntry is static, so the outer instance is passed explicitly; it
                        // reads from the same list and the same shared position.
                        return ExpressionParser.parseMapEntry(ExpressionParser.this, entryTokens);
                    }
                }).iterator();

        while (iterator.hasNext()) {
            Pair<String, ValueNode> pair = iterator.next();
            map.put(pair.first, pair.second);
        }

        return map;
    }

    /**
     * Parses a delimited list of parameters; each one must be a key or a named reference.
     *
     * @param tokens The list of tokens to parse from
     * @return The parsed parameters
     */
    private List<ValueNode> parseParameters(List<Token> tokens) {
        // Parameters end with the text at offset 771, and each one is parsed by the mapper below.
        return parseDelimited(tokens, decodeString(771, '\u77e6', 1).intern(), new ListMapper<ValueNode>() {
            @Override
            public ValueNode map(List<Token> argTokens) {
                // Each parameter is parsed as a primary, not a full expression.
                ValueNode node = parsePrimary(argTokens);
                // Only KeyNode and NamedReference results are accepted; anything else, including a
                // call or assignment built from a name, fails with the node in the message.
                if (!(node instanceof KeyNode)) {
                    if (node instanceof NamedReference) {
                        return node;
                    }
                    fail(decodeBlockString(new int[]{}, 32).intern() + node, null);
                    return null;
                }

                return node;
            }
        });
    }

    /**
     * Turns pairs of ints into text: each int gives two chars, its high 16 bits then its low 16
     * bits, and each group of four chars goes through BlockCipher.processBlock with the key copy
     * and false before being copied out. The result is cut to length chars. data must hold an even
     * count, because each step reads data[i] and data[i + 1].
     */
    private static String decodeBlockString(int[] data, int length) {
        char[] block = new char[4];
        char[] chars = new char[data.length << 1];
        // Cloned once per call, so any change processBlock makes to its key argument stays within
        // this call.
        int[] key = blockKey.clone();

        for (int i = 0; i < data.length; i += 2) {
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            block[2] = (char) (data[i + 1] >> 16);
            block[3] = (char) data[i + 1];
            BlockCipher.processBlock(block, key, false);
            // Each pair of ints fills four chars, so the output index is twice the input index.
            int offset = i << 1;
            chars[offset] = block[0];
            chars[offset + 1] = block[1];
            chars[offset + 2] = block[2];
            chars[offset + 3] = block[3];
        }

        return new String(chars, 0, length);
    }

    /**
     * Parses a delimited list of expressions up to the given end token.
     *
     * @param tokens The token list to parse from
     * @param end The end token to stop at
     * @return The parsed list of values
     */
    private List<ValueNode> parseList(List<Token> tokens, String end) {
        return parseDelimited(tokens, end, new ListMapper<ValueNode>() {
            @Override
            public ValueNode map(List<Token> itemTokens) {
                return parseExpression(itemTokens);
            }
        });
    }

    /**
     * Parses a list of values separated by a delimiter and closed by the given end token.
     * The end token is consumed; an immediately following end token yields an empty list.
     *
     * @param tokens    The list of tokens to parse from
     * @param end       The token that closes the list
     * @param mapper    The ListMapper used to parse each element
     * @return          The parsed list of values
     */
    private <T> List<T> parseDelimited(List<Token> tokens, String end, ListMapper<T> mapper) {
        List<T> values = new ArrayList<>();
        // The first token is read outright: if it is the end token, the list is empty and that
        // token is already consumed.
        if (!nextToken(tokens).matches(end)) {
            // Otherwise it is put back so the mapper starts at the first element's first token.
            --position;
            values.add(mapper.map(tokens));

            Token token;
            // After each element, a token matching the text at offset 1140 means another element
            // follows; the first token that does not match must be the end token. For three
            // elements the mapper runs three times and two separators are read.
            for (token = nextToken(tokens); token.matches(decodeString(1140, '\0', 1).intern()); token = nextToken(tokens)) {
                values.add(mapper.map(tokens));
            }

            // The values list is context, so the error shows the elements parsed before the
            // mismatch.
            expectToken(token, end, values, decodeString(1141, '\ufb2f', 22).intern() + end + decodeString(1163, '\0', 1).intern());
        }

        return values;
    }

    /**
     * Returns the next token in the given list of tokens and advances the position.
     *
     * @param tokens The list of tokens to retrieve the next token from
     * @return The next token in the list
     * @throws RuntimeException If the end of the list of tokens has been reached
     */
    private Token nextToken(List<Token> tokens) {
        try {
            if (!(position < tokens.size())) {
                // fail throws inside this try, so the catch below also receives that exception and
                // calls fail again with it as cause, giving two log entries for one end of input.
                fail(decodeString(1164, '\u6b02', 24).intern(), null);
                return null;
            } else {
                // The post-increment returns the current token and moves the cursor past it.
                return tokens.get(position++);
            }
        } catch (Exception e) {
            fail(decodeString(1188, '\ub738', 34).intern(), e);
            return null;
        }
    }

    /**
     * Peeks at the next token in the given list of tokens.
     *
     * @param tokens The list of tokens to peek into.
     * @return The next token
     * @throws RuntimeException If the end of the list of tokens has been reached
     */
    private Token peekToken(List<Token> tokens) {
        try {
            if (position < tokens.size()) {
                // Returns the token without moving the cursor.
                return tokens.get(position);
            }
            // Same end-of-input handling as nextToken, including the second fail from the catch.
            fail(decodeString(1164, '\u6b02', 24).intern(), null);
            return null;
        } catch (Exception e) {
            fail(decodeString(1222, '\0', 37).intern(), e);
            return null;
        }
    }

    /**
     * Ensures that the given token is the expected token, failing otherwise.
     *
     * @param token The token to be checked
     * @param expected The expected token text
     * @param context Object included in the error message
     * @param message Text appended to the error message
     */
    private void expectToken(Token token, String expected, Object context, String message) {
        // Matching goes through Token.matches against the expected text; in the message both texts
        // are wrapped in the character at offset 1163. token must not be null, since matches is
        // called on it.
        if (!token.matches(expected)) {
            fail(formatError(decodeString(1163, '\0', 1).intern() + expected + decodeString(1163, '\0', 1).intern(),
                    decodeString(1163, '\0', 1).intern() + token.getText() + decodeString(1163, '\0', 1).intern(),
                    context, message), null);
        }
    }

    /**
     * Formats an error message for an expected and an actual token text, with optional context and message.
     *
     * @param expected The expected token text
     * @param actual The actual token text
     * @param context An optional object to include, or null
     * @param message An optional message to append, or null
     * @return The formatted error message
     */
    private static String formatError(String expected, String actual, Object context, String message) {
        // context is turned into text by string concatenation, so any object, such as a list, a
        // token or a node, appears through its toString.
        String contextText = context != null ? decodeString(1259, '\0', 7).intern() + context : "";
        // Message layout: a fixed prefix, the expected text, the optional context, a fixed middle
        // part, the actual text, then the optional message after its own prefix; null context or
        // message parts are left out.
        return decodeString(1266, '\u0d5d', 9).intern() + expected + contextText
                + decodeString(1275, '\ue5d0', 14).intern() + actual
                + (message != null ? decodeString(1289, '\0', 3).intern() + message : "");
    }

    /**
     * Logs the failure and aborts parsing.
     *
     * @param message    a description of what went wrong
     * @param cause      the exception or throwable that caused the failure
     */
    private void fail(String message, Throwable cause) {
        // The log entry combines name and source, and the detailed message goes only to the log.
        TracebackLogger.logError(decodeString(1292, '\u7a95', 7).intern() + name + decodeString(779, '\0', 1).intern() + source, message, cause);
        // The thrown exception carries a fixed message and the given cause rather than message, so
        // callers see the specific text only in the log.
        throw new RuntimeException(decodeString(1299, '\0', 28).intern(), cause);
    }

    /**
     * Parses one map entry: a literal key, a separator and a value expression.
     */
    static Pair<String, ValueNode> parseMapEntry(ExpressionParser parser, List<Token> tokens) {
        Token token = parser.nextToken(tokens);
        // The key must be a literal token, and its raw text becomes the map key.
        if (!token.isLiteral()) {
            parser.fail(decodeString(1067, '\u3ff5', 24).intern() + token, null);
        }

        String key = token.getText();
        String separator = decodeString(1091, '\0', 1).intern();
        String message = decodeString(1092, '\u52b4', 48).intern();
        // The key string is context for the separator check, so a missing separator names the key.
        parser.expectToken(parser.nextToken(tokens), separator, key, message);
        // The value is a full expression, which stops before the next list separator or the
        // closing token.
        return new Pair<>(key, parser.parseExpression(tokens));
    }

    /**
     * Builds length chars from stringTable starting at startOffset: each char is XORed with i
     * times stringKey and with xorer, and the cast to char keeps the low 16 bits. At index 0 the
     * product is 0, so the first char depends only on the table entry and xorer; a xorer of zero
     * leaves only the positional term.
     */
    private static String decodeString(int startOffset, char xorer, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (stringTable[startOffset + i] ^ i * stringKey ^ xorer);
        }
        return new String(chars);
    }

    /**
     * Fills stringTable and stringKey; it runs from the static initializer before any decodeString
     * call, and a failure here aborts class initialization.
     */
    static void initTables() {
        try {
            char[] chars = new char[1327];
            // The bytes are viewed as big-endian chars, the ByteBuffer default, so each table char
            // takes two bytes and 1327 chars need 2654 bytes.
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1327);
            stringTable = chars;
            stringKey = -8145298009798524736L;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast lets a checked throwable escape a method that declares none, with T
     * inferred as an unchecked type at the call site. The RuntimeException return value is never
     * produced, since the method always throws; it only lets callers write throw rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Callback that parseDelimited uses to parse one element. Implementations receive the whole
     * token list and read from the parser's shared position, not from a sublist.
     */
    interface ListMapper<T> {
        T map(List<Token> tokens);
    }

    static {
        // Runs after blockKey's field initializer, following textual order; the tables are filled
        // before the two caches are created.
        initTables();
        nodeCache = new HashMap<>();
        clauseCache = new HashMap<>();
    }
}
