package com.dralatec.traceback.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Expression trees built from the SDK's own node classes, evaluated in an environment. */
@RunWith(RobolectricTestRunner.class)
public class RuleLanguageTest {
    private static ValueNode lit(Object v) {
        return new ValueExpression<>(v, null);
    }

    private static NamedReference ref(String name) {
        return new NamedReference(name, null);
    }

    private static ValueNode set(String name, ValueNode value) {
        return new KeyedExpression(ref(name), value, null);
    }

    private static Object eval(ValueNode node, Environment env) {
        return node.resolve(env, null).getValue();
    }

    private static Environment env(String name, Object value) {
        Map<String, Object> values = new HashMap<>();
        values.put(name, value);
        return new Environment(values, null, true);
    }

    @Test
    public void arithmeticKeepsOperandTypes() {
        Environment env = new Environment(null);
        ValueNode sum = new AddExpression(lit(2), new MultiplyOperator(lit(3), lit(4), null), null);
        assertEquals(14, ((Number) eval(sum, env)).intValue());
        assertEquals(3, eval(new DivideOperator(lit(7), lit(2), null), env));
        assertEquals(3.5, eval(new DivideOperator(lit(7.0), lit(2), null), env));
        assertEquals(1, eval(new ModuloExpression(lit(7), lit(3), null), env));
        assertEquals(6L, eval(new SubtractOperator(lit(10L), lit(4), null), env));
    }

    @Test
    public void comparisonsAndLogic() {
        Environment env = new Environment(null);
        assertEquals(true, eval(new LessThanComparison(lit(1), lit(2.5), null), env));
        assertEquals(false, eval(new GreaterThanComparison(lit(1), lit(2), null), env));
        assertEquals(true, eval(new LessOrEqualComparison(lit(2), lit(2L), null), env));
        assertEquals(true, eval(new GreaterOrEqualComparison(lit("b"), lit("a"), null), env));
        assertEquals(true, eval(new EqualityComparison(lit("ad"), lit("ad"), null), env));
        assertEquals(false, eval(new EqualityComparison(lit(1), lit("1"), null), env));
        assertEquals(true, eval(new EqualityExpression(lit(2), lit(3), null), env));
        assertEquals(false, eval(new EqualityExpression(lit(3), lit(3), null), env));
        assertEquals(true, eval(new OrExpression(lit(false), lit(1), null), env));
        assertEquals(false, eval(new PairMatcher(lit(true), lit(0), null), env));
        assertEquals(true, eval(new NotExpression(lit(null), null), env));
    }

    @Test
    public void assignmentGoesToTheScopeThatHoldsTheName() {
        Environment outer = env("x", 1);
        Environment inner = new Environment(outer);
        eval(set("x", lit(5)), inner);
        eval(set("y", lit(7)), inner);
        assertEquals(5, outer.lookup("x"));
        assertEquals(7, eval(ref("y"), inner));
    }

    @Test
    public void ifElseRunsOneBranch() {
        Environment env = env("y", 0);
        Clause then = new DelegatingMatcher(set("y", lit(1)));
        Clause otherwise = new DelegatingMatcher(set("y", lit(2)));
        new ConditionalMatcher(new LessThanComparison(lit(3), lit(1), null), then, otherwise).evaluate(env, null);
        assertEquals(2, env.lookup("y"));
        ValueHolder none = new ConditionalMatcher(lit(false), then, null).evaluate(env, null);
        assertEquals(Boolean.FALSE, none.getValue());
        assertEquals(2, env.lookup("y"));
    }

    /** for (i = 0; i < 5; i = i + 1) { if (i == stopAt) <step>; sum = sum + i; } */
    private static ValueHolder loop(Environment env, Clause step, int stopAt) {
        ValueNode i = ref("i");
        Clause body = new AllOfMatcher(Arrays.<Clause>asList(
                new ConditionalMatcher(new EqualityComparison(i, lit(stopAt), null), step, null),
                new DelegatingMatcher(set("sum", new AddExpression(ref("sum"), i, null)))));
        return new LoopStep(set("i", lit(0)), new LessThanComparison(i, lit(5), null),
                set("i", new AddExpression(i, lit(1), null)), body).evaluate(env, null);
    }

    @Test
    public void loopsHonourBreakContinueAndReturnFlags() {
        Environment env = env("sum", 0);
        loop(env, new AllOfMatcher(Collections.<Clause>emptyList()), -1);
        assertEquals(10L, ((Number) env.lookup("sum")).longValue());

        env = env("sum", 0);
        loop(env, new SkipStep(), 3);
        assertEquals(3L, ((Number) env.lookup("sum")).longValue());

        env = env("sum", 0);
        loop(env, new ResetStep(), 1);
        assertEquals(9L, ((Number) env.lookup("sum")).longValue());

        env = env("sum", 0);
        ValueHolder result = loop(env, new FallbackStep(ref("i")), 2);
        assertTrue(result.isInverted());
        assertEquals(2, ((Number) result.getValue()).intValue());
        assertFalse(result.isActive());
    }

    @Test
    public void filterBuilderAnswersNullToAnUnknownName() throws InterruptedException {
        Object[] result = {"no answer"};
        Thread call = new Thread(() -> result[0] = new ClassFilter.FilterBuilder().call("noSuchSetting",
                Collections.<Object>emptyList(), null, null));
        call.setDaemon(true);
        call.start();
        call.join(5000);
        assertFalse(call.isAlive());
        assertNull(result[0]);
    }

    /** A script's String.toString() is Class.toString; a later "abc".toString() is String's own. */
    @Test
    public void methodLookupsOnAClassAndOnAnInstanceStayApart() {
        List<Object> none = Collections.emptyList();
        assertEquals(Class.class, ReflectionUtils.findMethod(String.class, "toString", none).getDeclaringClass());
        assertEquals(String.class, ReflectionUtils.findMethod("abc", "toString", none).getDeclaringClass());
    }
}
