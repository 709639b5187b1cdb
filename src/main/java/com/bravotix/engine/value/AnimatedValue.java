/*
 * Lets callers pass a one-method ValueListener where the base Expression expects an
 * ExpressionListener: adapt wraps it so every onUpdate(name, value) becomes setProperty(name,
 * value).
 */
package com.bravotix.engine.value;

import com.bravotix.engine.core.EngineUtil;
import com.obrenix.adengine.lk_expression.Expression;

/** Expression under this tree's names: listeners are ValueListeners. */
public class AnimatedValue extends Expression {
    public interface ValueListener {
        void setProperty(String name, float value);
    }

    public AnimatedValue(EngineUtil engine, String name, String expression, float defaultValue,
                         ValueListener listener, boolean scaled) {
        // A null listener is passed through as null rather than wrapped.
        super(engine, name, expression, defaultValue, listener == null ? null : adapt(listener), scaled);
    }

    private static ExpressionListener adapt(final ValueListener listener) {
        return new ExpressionListener() {
            @Override
            public void onUpdate(String name, float value) {
                listener.setProperty(name, value);
            }
        };
    }

    /**
     * Each call builds a fresh wrapper, so two calls with one ValueListener hand the base class
     * two different listener objects.
     */
    public void addListener(ValueListener listener) {
        addListener(adapt(listener));
    }
}
