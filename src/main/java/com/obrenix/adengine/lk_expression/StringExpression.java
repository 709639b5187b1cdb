package com.obrenix.adengine.lk_expression;

import com.obrenix.adengine.lk_sdk.AdContext;
import com.obrenix.adengine.lk_variable.VariableListener;

import java.util.ArrayList;

/** Evaluates an expression that returns a string value. */
public class StringExpression implements Expression.ExpressionListener, VariableListener {
    private AdContext host;
    /**
     * Given to child StringExpressions so that a change in any child re-evaluates this expression.
     */
    private Listener	innerCallback = new Listener() {
        @Override public void onValueChanged(String result) {
            evaluate();
        }
    };

    private String source;
    private Listener	listener;
    /**
     * Children built in the constructor call back before this is true, and evaluate ignores those
     * calls.
     */
    private boolean	ready;

    private String				value;
    private Expression			numericExpression;	/// Used for an expression that evaluates to a number.
    private ArrayList<StringExpression> parts;	/// Used for + separated expressions.
    /**
     * Mode 1 has no case in evaluate, so a literal value is fixed once built.
     */
    private int					mode;		/// 0 variable, 1 literal, 2 ifelse, 3 numeric, 4 concatenation.
    private ArrayList<Expression>	conditions;
    private ArrayList<Object>		results;

    /** Receives notification whenever the value changes. */
    public interface Listener {
        public void onValueChanged(String result);
    }

    /** Parses the expression and computes its first value. */
    public StringExpression(AdContext host, String expression, Listener listener) {
        this.host = host;
        source = expression;
        this.listener = listener;

        if(expression.isEmpty())
            value = "";
        else {
            char chCommand = expression.charAt(0);
            // Form is ifelse(cond1, res1, cond2, res2, ..., default). Results in single quotes are
            // literals with the quotes stripped. Other results are nested expressions.
            if(expression.startsWith("ifelse")) {
                int i = expression.indexOf('(');
                String command = expression.substring(0, i);
                String str = expression.substring(i + 1, expression.length() - 1);
                ArrayList<String> list = Expression.split(str);
                if(command.equals("ifelse")) {
                    mode = 2;
                    conditions = new ArrayList<Expression>();
                    results = new ArrayList<Object>();
                    // Pairs take every argument but the last, which is read separately below.
                    int size = list.size() - 1;
                    String s;
                    for(i = 0; i < size; i += 2) {
                        conditions.add(new Expression(host, null, list.get(i), 0, this, false));
                        s = list.get(i + 1);
                        if(s.contains("'"))
                            results.add(s.substring(1, s.length() - 1));
                        else
                            results.add(new StringExpression(host, s, innerCallback));
                    }

                    s = list.get(list.size() - 1);
                    if(s.contains("'"))
                        results.add(s.substring(1, s.length() - 1));
                    else
                        results.add(new StringExpression(host, s, innerCallback));
                }
            }
            else if(expression.contains("+")) {
                mode = 4;
                // '+' becomes '~', because String.split takes a regex and '+' is a metacharacter.
                // Each part is trimmed, so "'a b' + @c" gives parts "'a b'" and "@c".
                parts = splitParts(expression.replace("+", "~"));
            }
            else if(chCommand == '\'') {
                mode = 1;
                value = expression.substring(1, expression.length() - 1);
            }
            else if(chCommand == '#' || chCommand == '@') {
                mode = 0;
                // The leading '#' or '@' is stripped, so the listener and getVariable both use the
                // bare name.
                this.source = expression.substring(1);
                host.addVariableListener(this.source, this);
            }
            else if(expression.contains("#")) {
                // '#' that is not leading means a numeric expression, shown as a truncated int.
                mode = 3;
                numericExpression = new Expression(host, null, expression, 0, this, false);
            }
            else {
                // Anything else is taken verbatim.
                mode = 1;
                value = expression;
            }
        }
        ready = true;
        evaluate();
    }

    private ArrayList<StringExpression> splitParts(String source) {
        ArrayList<StringExpression> result = new ArrayList<StringExpression>();
        String[] sp = source.split("~");
        for(int i = 0; i < sp.length; i++)
            result.add(new StringExpression(host, sp[i].trim(), innerCallback));
        return result;
    }

    /** Evaluates the inner content and calculates the result. */
    private void evaluate() {
        if(!ready)
            return;

        switch(mode) {
            case 0: this.value = host.variables.getVariable(source); break;
            case 2: evaluateIfElse(); break;
            // 2.9 becomes "2".
            case 3: value = "" + (int)numericExpression.getValue(); break;
            case 4:
                value = "";
                for(StringExpression x : parts) value += x.getValue();
                break;
        }

        // A missing variable reads as "" rather than null before listeners see it.
        if(value == null)
            value = "";
        if(listener != null)
            listener.onValueChanged(value);
    }

    private void evaluateIfElse() {
        int count = conditions.size();
        Object on = results.get(count);
        value = (on instanceof String) ? (String)on : ((StringExpression)on).getValue();
        // Conditions are tested in order and the first nonzero one picks its result.
        for(int i = 0; i < count; i++) {
            float x = conditions.get(i).getValue();
            if(x != 0) {
                on = results.get(i);
                value = (on instanceof String) ? (String)on : ((StringExpression)on).getValue();
                break;
            }
        }
    }

    /** Returns the current calculated result of the expression. */
    public String getValue() {
        return value == null ? "" : value;
    }

    /** One of the inner expressions has changed its value. Re-calculate the result. */
    @Override
    public void onUpdate(String result, float value) {
        evaluate();
    }

    /** One of the inner variables has changed its value. Re-calculate the result. */
    @Override
    public void onVariableChanged(String result, String newValue) {
        evaluate();
    }
}
