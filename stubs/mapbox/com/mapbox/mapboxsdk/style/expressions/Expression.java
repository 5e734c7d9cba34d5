// Stand-in for the Mapbox Maps SDK for Android (6.x API): plain Java, no native renderer on the JVM.
package com.mapbox.mapboxsdk.style.expressions;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * An expression tree: an operator with arguments, or a literal value. toArray/toString give the
 * style-spec JSON array, e.g. ["==", ["get", "floor"], 1]. evaluate/evaluateFilter compute it
 * against a feature's properties for the operators get, literal, ==, all, any, case and to-color.
 */
public class Expression {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final String operator;
    private final Expression[] arguments;

    Expression() {
        this(null, new Expression[0]);
    }

    public Expression(String operator, Expression... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public Object[] toArray() {
        List<Object> array = new ArrayList<>();
        array.add(operator);
        for (Expression argument : arguments) {
            array.add(argument instanceof ExpressionLiteral ? ((ExpressionLiteral) argument).value : argument.toArray());
        }
        return array.toArray();
    }

    @Override
    public String toString() {
        return GSON.toJson(toArray());
    }

    /** The value of this expression for the feature: String, Double, Boolean or null. */
    public Object evaluate(Feature feature) {
        // Evaluation belongs to this stub alone; the SDK's Expression has neither evaluate nor
        // evaluateFilter and leaves expressions to its native renderer.
        switch (operator) {
            case "get": {
                JsonElement element = feature.properties() == null ? null
                        : feature.properties().get(String.valueOf(arguments[0].evaluate(feature)));
                // An object or array property gives null here, where the SDK's renderer returns
                // the value itself from get.
                if (element == null || !element.isJsonPrimitive()) {
                    return null;
                }
                JsonPrimitive primitive = element.getAsJsonPrimitive();
                return primitive.isNumber() ? (Object) primitive.getAsDouble()
                        : primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
            }
            case "==": {
                Object a = arguments[0].evaluate(feature);
                Object b = arguments[1].evaluate(feature);
                if (a instanceof Number && b instanceof Number) {
                    return ((Number) a).doubleValue() == ((Number) b).doubleValue();
                }
                return a != null && a.equals(b);
            }
            case "all":
                for (Expression argument : arguments) {
                    if (!argument.evaluateFilter(feature)) {
                        return false;
                    }
                }
                return true;
            case "any":
                for (Expression argument : arguments) {
                    if (argument.evaluateFilter(feature)) {
                        return true;
                    }
                }
                return false;
            case "case":
                // Like the renderer, reject a case without a condition and output before its default.
                if (arguments.length < 3 || arguments.length % 2 == 0) {
                    throw new IllegalArgumentException("case: expected an odd number of at least 3 arguments");
                }
                for (int i = 0; i + 1 < arguments.length; i += 2) {
                    if (arguments[i].evaluateFilter(feature)) {
                        return arguments[i + 1].evaluate(feature);
                    }
                }
                return arguments[arguments.length - 1].evaluate(feature);
            case "to-color":
                // Returns its input unchanged, e.g. the rgba string built by color(), where the
                // SDK's renderer yields a parsed color.
                return arguments[0].evaluate(feature);
            default:
                // interpolate and every operator not listed above throw here, though the SDK's
                // renderer evaluates them.
                throw new UnsupportedOperationException("not evaluated by the stand-in: " + operator);
        }
    }

    /** True when this expression evaluates to true for the feature, as a layer filter. */
    public boolean evaluateFilter(Feature feature) {
        return Boolean.TRUE.equals(evaluate(feature));
    }

    public static Expression literal(Object value) {
        return new ExpressionLiteral(value);
    }

    public static Expression get(String key) {
        return new Expression("get", literal(key));
    }

    public static Expression eq(Expression compareOne, Expression compareTwo) {
        return new Expression("==", compareOne, compareTwo);
    }

    public static Expression eq(Expression compareOne, Number compareTwo) {
        return eq(compareOne, literal(compareTwo));
    }

    public static Expression eq(Expression compareOne, String compareTwo) {
        return eq(compareOne, literal(compareTwo));
    }

    public static Expression eq(Expression compareOne, boolean compareTwo) {
        return eq(compareOne, literal(compareTwo));
    }

    public static Expression all(Expression... input) {
        return new Expression("all", input);
    }

    public static Expression any(Expression... input) {
        return new Expression("any", input);
    }

    public static Expression switchCase(Expression... input) {
        return new Expression("case", input);
    }

    /** ["to-color", "rgba(r, g, b, a)"]. */
    public static Expression color(int color) {
        return new Expression("to-color", literal(PropertyFactory.colorToRgbaString(color)));
    }

    public static Interpolator exponential(Number base) {
        return new Interpolator("exponential", literal(base));
    }

    public static Stop stop(Object stop, Object value) {
        return new Stop(stop, value);
    }

    /** ["interpolate", interpolator, number, stop input, stop output, ...]. */
    public static Expression interpolate(Interpolator interpolation, Expression number, Stop... stops) {
        List<Expression> arguments = new ArrayList<>();
        arguments.add(interpolation);
        arguments.add(number);
        for (Stop stop : stops) {
            arguments.add(stop.value instanceof Expression ? (Expression) stop.value : literal(stop.value));
            arguments.add(stop.output instanceof Expression ? (Expression) stop.output : literal(stop.output));
        }
        return new Expression("interpolate", arguments.toArray(new Expression[0]));
    }

    public static class ExpressionLiteral extends Expression {

        private final Object value;

        public ExpressionLiteral(Object value) {
            this.value = value;
        }

        @Override
        public Object[] toArray() {
            return new Object[]{"literal", value};
        }

        @Override
        public String toString() {
            return GSON.toJson(value);
        }

        @Override
        public Object evaluate(Feature feature) {
            return value instanceof Number ? (Object) ((Number) value).doubleValue() : value;
        }
    }

    public static class Interpolator extends Expression {

        Interpolator(String operator, Expression... arguments) {
            super(operator, arguments);
        }
    }

    public static class Stop {

        private final Object value;
        private final Object output;

        public Stop(Object value, Object output) {
            this.value = value;
            this.output = output;
        }
    }
}
