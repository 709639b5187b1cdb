package com.obrenix.adengine.lk_expression;

import com.obrenix.adengine.lk_sdk.AdContext;

import java.util.ArrayList;

/** Display expression formatted text.
 * Fills %d placeholders with numeric expressions and %s placeholders with string expressions. */
public class FormattedText implements Expression.ExpressionListener, StringExpression.Listener {
    private AdContext	host;
    /**
     * Stays false until parts and args both exist. Arg expressions call back into render while
     * they are being built, and render would read a null list.
     */
    private boolean			ready;
    private ArrayList<String>	parts;
    private ArrayList<Object>	args;
    private StringExpression.Listener listener;

    public FormattedText(AdContext host, String format, String args, StringExpression.Listener listener) {
        this.host = host;
        this.listener = listener;

        parts = parseFormat(format);
        this.args = buildArgs(args);

        // Set only after buildArgs, so construction-time callbacks return early and this call
        // renders once with every arg ready.
        ready = true;
        render();
    }

    /** Updates the output text. */
    private void render() {
        if(!ready)
            return;

        int j = 0;
        StringBuffer buffer = new StringBuffer();
        buffer.append("");

        for(String s : parts) {
            if(s.equals("%d")) {
                // Args are used in placeholder order. A %d needs a numeric Expression and a %s
                // needs an StringExpression, or the cast throws.
                Expression expr = (Expression)args.get(j++);
                // The cast truncates toward zero, so 3.7 prints as 3.
                int i = (int)expr.getValue();
                String name = expr.name;
                // Counts of 100 or more show as "99+", so 150 gives "99+" and 99 gives "99".
                if(name != null && (name.equals("#sms_unread_count") || expr.name.equals("#call_missed_count")) && i >= 100)
                    buffer.append("99+");
                else
                    buffer.append(i);
            }
            else if(s.equals("%s")) {
                StringExpression expr = (StringExpression)args.get(j++);
                String v = expr.getValue();
                buffer.append(v);
            }
            else
                buffer.append(s);
        }

        listener.onValueChanged(buffer.toString());
    }

    /** Parses the format and generates a list of fixed text and % delimiters. */
    private static ArrayList<String> parseFormat(String format) {
        ArrayList<String> list = new ArrayList<String>();
        int i = 0, size = format.length();
        String  text = "";
        // Mode 0 copies literal text and mode 1 means a '%' was just read.
        int mode = 0;
        for(; i < size; i++) {
            char c = format.charAt(i);

            if(mode == 0 && c != '%') {
                text += c;
            }
            else if(mode == 0 && c == '%') {
                // Text before each '%' is added even when empty, so "" entries can occur and add
                // nothing.
                list.add(text);
                text = "";
                mode = 1;
            }
            else if(c == 'd') {
                list.add("%d");
                mode = 0;
            }
            else if(c == '%') {
                // "%%" yields a literal "%". Any other character after '%' is dropped together
                // with the '%'.
                list.add("%");
                mode = 0;
            }
            else if(c == 's') {
                list.add("%s");
                mode = 0;
            }
            else
                mode = 0;
        }
        // "Hi %d new%%" parses to ["Hi ", "%d", " new", "%"]. A lone trailing '%' emits nothing.
        if(!text.equals(""))
            list.add(text);

        return list;
    }

    /** Creates a list of the parameter expressions by parsing the args string. */
    private ArrayList<Object> buildArgs(String source) {
        ArrayList<Object> list = new ArrayList<Object>();
        // No args string means no args, so any placeholder would find no expression.
        if(source == null)
            return list;

        for(String s : Expression.split(source)) {
            // Args containing '@' become string expressions for %s. All others are numeric, for
            // %d.
            if(s.contains("@"))
                list.add(new StringExpression(host, s, this));
            else
                list.add(new Expression(host, null, s, 0, this, false));
        }
        return list;
    }

    /** One of the arg expressions has changed its value. Re-calculate the result. */
    @Override
    public void onValueChanged(String result) {
        render();
    }

    /** One of the arg expressions has changed its value. Re-calculate the result. */
    @Override
    public void onUpdate(String result, float value) {
        render();
    }
}
