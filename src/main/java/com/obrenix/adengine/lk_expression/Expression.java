/*
 * Parses the expression text once, by recursive descent, into a tree of small Node closures, then
 * evaluates that tree to a float and caches it in value. The parse methods call one another from
 * parseOr down to parsePrimary, so || binds loosest, then &&, one comparison, + and -, * / and %,
 * and unary - and !, while parentheses start again at parseOr. Each #/@ variable met during
 * parsing registers this object with the context, so a later change reaches onVariableChanged,
 * which recomputes and notifies only when the float differs. Comparisons and logic give 1 or 0,
 * and any nonzero value counts as true.
 */
package com.obrenix.adengine.lk_expression;

import com.obrenix.adengine.lk_sdk.AdContext;
import com.obrenix.adengine.lk_variable.VariableListener;

import java.util.ArrayList;

/**
 * A numeric expression over numbers and #/@ variables with + - * / %, comparisons, && || ! and
 * parentheses. It follows the variables it reads and tells its listeners when its value changes.
 */
public class Expression implements VariableListener {
    /** Told with the expression's name and new value. */
    public interface ExpressionListener {
        void onUpdate(String name, float value);
    }

    /**
     * Each parsed piece is a closure that reads its variables when eval is called, so the tree is
     * built once and evaluated again on every change.
     */
    private interface Node {
        float eval();
    }

    /** The given name, or the expression text when no name is given. */
    public String name;
    private AdContext context;
    private boolean scaled;
    /**
     * Stays null for a null or blank expression, and then no variable listener is registered.
     */
    private Node root;
    private float value;
    private ArrayList<ExpressionListener> listeners = new ArrayList<ExpressionListener>();
    /**
     * The text and pos fields form the parse cursor and are only used while the constructor runs.
     */
    private String text;
    private int pos;

    /**
     * A null or empty expression keeps defaultValue. With scaled true the result is multiplied by
     * the context scale.
     */
    public Expression(AdContext context, String name, String expression, float defaultValue,
                      ExpressionListener listener, boolean scaled) {
        this.context = context;
        this.name = name != null ? name : expression;
        this.scaled = scaled;
        if (listener != null)
            listeners.add(listener);
        value = defaultValue;
        if (expression != null && !expression.trim().isEmpty()) {
            text = expression;
            pos = 0;
            root = parseOr();
            // Leftover text means the grammar stopped early: "1 2" parses 1 and leaves "2", which
            // throws below.
            skipSpaces();
            if (pos < text.length())
                throw new IllegalArgumentException("Bad expression: " + expression);
            // The first value is stored directly and no listener is told.
            value = compute();
        }
    }

    private float compute() {
        // The scale applies to the final result, so "10" with scale 2 gives 20.
        return root.eval() * (scaled ? context.scale : 1f);
    }

    public float getValue() {
        return value;
    }

    /** Overrides the value until a variable it reads changes, and tells the listeners. */
    public void setValue(float value) {
        this.value = value;
        notifyListeners();
    }

    /** Adds a listener for later changes. */
    public void addListener(ExpressionListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    private void notifyListeners() {
        // A copy is iterated so that a listener may add listeners while being told.
        for (ExpressionListener listener : new ArrayList<ExpressionListener>(listeners))
            listener.onUpdate(name, value);
    }

    @Override
    public void onVariableChanged(String variable, String newValue) {
        float v = compute();
        // A NaN result never equals itself, so it is reported on every change.
        if (v != value) {
            value = v;
            notifyListeners();
        }
    }

    /** Splits at top-level commas, outside parentheses and single quotes; parts are trimmed. */
    public static ArrayList<String> split(String source) {
        // For "a(1,2), 'x,y', b" the commas inside the parentheses and the quotes are skipped,
        // giving "a(1,2)", "'x,y'" and "b".
        ArrayList<String> list = new ArrayList<String>();
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c == '\'')
                quoted = !quoted;
            else if (!quoted && c == '(')
                depth++;
            else if (!quoted && c == ')')
                depth--;
            else if (!quoted && depth == 0 && c == ',') {
                list.add(source.substring(start, i).trim());
                start = i + 1;
            }
        }
        // The text after the last comma is always added, so n top-level commas give n + 1 parts,
        // and "" gives one empty part.
        list.add(source.substring(start).trim());
        return list;
    }

    private void skipSpaces() {
        while (pos < text.length() && text.charAt(pos) == ' ')
            pos++;
    }

    private boolean take(String op) {
        // Only spaces are skipped, so a tab is left in place and makes the parse fail.
        skipSpaces();
        if (text.startsWith(op, pos)) {
            pos += op.length();
            return true;
        }
        return false;
    }

    private Node parseOr() {
        Node left = parseAnd();
        while (take("||")) {
            final Node a = left, b = parseAnd();
            // Java's || short-circuits, so b is not evaluated when a is nonzero.
            left = () -> (a.eval() != 0 || b.eval() != 0) ? 1 : 0;
        }
        return left;
    }

    private Node parseAnd() {
        Node left = parseCompare();
        while (take("&&")) {
            final Node a = left, b = parseCompare();
            left = () -> (a.eval() != 0 && b.eval() != 0) ? 1 : 0;
        }
        return left;
    }

    /**
     * There is no loop here, so "1 < 2 < 3" parses "1 < 2" and leaves "< 3" for the constructor to
     * reject.
     */
    private Node parseCompare() {
        final Node a = parseSum();
        final Node b;
        // The two-character operators are tried first so that "<=" is not read as "<" followed by
        // "=".
        if (take("<=")) { b = parseSum(); return () -> a.eval() <= b.eval() ? 1 : 0; }
        if (take(">=")) { b = parseSum(); return () -> a.eval() >= b.eval() ? 1 : 0; }
        if (take("==")) { b = parseSum(); return () -> a.eval() == b.eval() ? 1 : 0; }
        if (take("!=")) { b = parseSum(); return () -> a.eval() != b.eval() ? 1 : 0; }
        if (take("<")) { b = parseSum(); return () -> a.eval() < b.eval() ? 1 : 0; }
        if (take(">")) { b = parseSum(); return () -> a.eval() > b.eval() ? 1 : 0; }
        return a;
    }

    private Node parseSum() {
        Node left = parseProduct();
        // The loop folds left, so "8 - 3 - 2" is (8 - 3) - 2 = 3.
        while (true) {
            final Node a = left;
            if (take("+")) { final Node b = parseProduct(); left = () -> a.eval() + b.eval(); }
            else if (take("-")) { final Node b = parseProduct(); left = () -> a.eval() - b.eval(); }
            else return left;
        }
    }

    private Node parseProduct() {
        Node left = parseUnary();
        while (true) {
            final Node a = left;
            if (take("*")) { final Node b = parseUnary(); left = () -> a.eval() * b.eval(); }
            else if (take("/")) { final Node b = parseUnary(); left = () -> a.eval() / b.eval(); }
            else if (take("%")) { final Node b = parseUnary(); left = () -> a.eval() % b.eval(); }
            else return left;
        }
    }

    private Node parseUnary() {
        // The recursion allows stacked operators, so "--2" is 2 and "!!#a" is 1 for any nonzero
        // #a.
        if (take("-")) { final Node a = parseUnary(); return () -> -a.eval(); }
        if (take("!")) { final Node a = parseUnary(); return () -> a.eval() == 0 ? 1 : 0; }
        return parsePrimary();
    }

    private Node parsePrimary() {
        skipSpaces();
        if (take("(")) {
            Node inner = parseOr();
            if (!take(")"))
                throw new IllegalArgumentException("Missing ) in " + text);
            return inner;
        }
        int start = pos;
        // A name runs over letters, digits, '_' and '.', so "#a.b_1 + 2" reads the variable
        // "a.b_1".
        if (pos < text.length() && (text.charAt(pos) == '#' || text.charAt(pos) == '@')) {
            pos++;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos))
                    || text.charAt(pos) == '_' || text.charAt(pos) == '.'))
                pos++;
            final String variable = text.substring(start + 1, pos);
            // The listener is added while parsing, so it is registered before the first compute.
            context.addVariableListener(variable, this);
            return () -> toNumber(context.variables.getVariable(variable));
        }
        // There is no sign or exponent here, since a leading minus goes through parseUnary;
        // "1.2.3" is taken whole and Float.parseFloat throws NumberFormatException.
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
            pos++;
        // No number and no variable, as with "abc" or an empty pair of parentheses, is rejected.
        if (start == pos)
            throw new IllegalArgumentException("Bad expression: " + text);
        final float number = Float.parseFloat(text.substring(start, pos));
        return () -> number;
    }

    private static float toNumber(String s) {
        try {
            // A missing variable, or text such as "abc", reads as 0, and surrounding whitespace is
            // trimmed first, so " 5 " gives 5.
            return s == null ? 0f : Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
