// Stand-in for DataFixerUpper's Codec: turns one plain value (number, string) into A and back; a
// value of the wrong kind is an IllegalArgumentException.
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Float> FLOAT = of(value -> value instanceof Number n ? n.floatValue() : null, value -> value, "a number");
    Codec<Integer> INT = of(value -> value instanceof Number n && n.doubleValue() == Math.rint(n.doubleValue())
            ? n.intValue() : null, value -> value, "an integer");

    A decode(Object value);

    Object encode(A value);

    /** A codec from a reader that answers null for a value of the wrong kind. */
    static <A> Codec<A> of(Function<Object, A> reader, Function<A, Object> writer, String expected) {
        return new Codec<>() {
            @Override
            public A decode(Object value) {
                A decoded = reader.apply(value);
                if (decoded == null) {
                    throw new IllegalArgumentException("Not " + expected + ": " + value);
                }
                return decoded;
            }

            @Override
            public Object encode(A value) {
                return writer.apply(value);
            }
        };
    }

    /** The field {@code name} of a map; a missing key takes {@code defaultValue}. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public A decode(Map<String, ?> map) {
                if (!map.containsKey(name)) {
                    return defaultValue;
                }
                try {
                    return codec.decode(map.get(name));
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException("Field " + name + ": " + e.getMessage(), e);
                }
            }

            @Override
            public void encode(A value, Map<String, Object> out) {
                out.put(name, codec.encode(value));
            }
        };
    }
}
